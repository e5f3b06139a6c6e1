/*
 * Decides which candidate track records (BaseParams) fit a query, and keeps those. filterMatches
 * skips entries with a null title and passes each remaining one to classifyMatch. classifyMatch
 * normalizes the candidate title and the query title, gives the record a cosine similarity score
 * and a MatchResult, and returns the same object. It applies an excluded-title check, a qualifier
 * check (isCompatibleVariant), an artist check (matchesArtist) and several text comparisons that
 * use extractSuffix. All methods are static and share no mutable state. Every pattern and literal
 * they test comes from StringDecoderHelper.decodeString.
 */
package app.match;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.codec.StringDecoderHelper;
import app.signing.CosineSimilarity;
import app.signing.NumberWords;
import app.signing.TextDecoder;

public class TrackMatcher {
    private static final String TAG = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});

    /**
     * Returns captured group 1 of the decoded pattern, taken at its last position in the text, or
     * null. It returns null when the whole text does not match, when find fails, or when the group
     * text occurs only once and at index 0. matches() requires the full string to fit, so find()
     * then runs on text already known to match.
     */
    public static String extractSuffix(String text) {
        String patternString = StringDecoderHelper.decodeString(new byte[]{}
                , new byte[]{});

        if (text.matches(patternString)) {
            Pattern pattern = Pattern.compile(patternString);
            Matcher matcher = pattern.matcher(text);

            if (matcher.find()) {
                String found = matcher.group(1);
                // Ensure we're working with the *last* instance of the found match in the string
                if (!text.startsWith(found) || text.indexOf(found) != text.lastIndexOf(found)) {
                    // Proceed unless the match occurs only once, at the very start
                    int index = text.lastIndexOf(found);  // Using lastIndexOf to ensure correct location

                    // index is at least 1 here: either the found text does not start the string,
                    // or it occurs more than once, so its last position is past 0. Example: found
                    // "2" in "X2Y2" gives index 3 and charBefore "Y".
                    String charBefore = text.substring(index - 1, index);

                    String patternStr = StringDecoderHelper.decodeString(new byte[]{}
                            , new byte[]{});

                    // When the single preceding character fits the second decoded pattern, it is
                    // prepended, so the result can be one character longer than the captured
                    // group.
                    if (charBefore.matches(patternStr)) {
                        found = charBefore + found;
                    }

                    // The result is passed through NumberWords.normalizeNumber on every non-null
                    // path, so callers compare normalized forms.
                    found = NumberWords.normalizeNumber(found);
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the input unchanged unless the whole string matches the decoded pattern. On a match,
     * every occurrence of group 1 is removed by literal (non-regex) replacement. Example: group
     * "X" in "AXBX" gives "AB".
     */
    public static String stripNoise(String inputString) {
        String regexPattern = StringDecoderHelper.decodeString(new byte[]{}
                , new byte[]{});
        if (inputString.matches(regexPattern)) {
            // Compile the pattern to a regular expression
            Pattern pattern = Pattern.compile(regexPattern);
            Matcher matcher = pattern.matcher(inputString);

            // Check if the input string contains any matches
            if (matcher.find()) {
                // Get the first captured group
                String matchedNumber = matcher.group(1);

                // Remove all occurrences of the matched noise statement
                inputString = inputString.replace(matchedNumber, "");
            }
        }

        return inputString;
    }

    /**
     * Classifies each record in place, so the MatchResult and similarity fields of the caller's
     * objects are changed. MATCH entries are kept in input order, NO_MATCH entries are dropped,
     * and at most one PARTIAL entry survives. The two flags are only forwarded to classifyMatch.
     */
    public static ArrayList<BaseParams> filterMatches(ArrayList<BaseParams> matches, boolean containsExactly, boolean exactMatchFound) {
        ArrayList<BaseParams> filteredList = new ArrayList<>();
        BaseParams bestPartialMatch = null;

        for (BaseParams m : matches) {
            // Records without a title are neither classified nor returned.
            if (m.getTitle() == null)
                continue;

            m = classifyMatch(m, containsExactly, exactMatchFound);
            MatchResult matchResult = m.getMatchResult();

            if (matchResult == MatchResult.MATCH) {
                filteredList.add(m);
            } else if (matchResult == MatchResult.PARTIAL) {
                // Compare the cosine similarity for partial matches
                double currentSimilarity = m.getSimilarity();
                // A partial must reach 0.85 inclusive. A strict less-than keeps the earliest of
                // equal scores. Example: partials 0.84, 0.95, 0.95 keep the first 0.95, and 0.84
                // never qualifies.
                if (currentSimilarity >= 0.85 && (bestPartialMatch == null ||
                        bestPartialMatch.getSimilarity() < currentSimilarity)) {
                    bestPartialMatch = m;
                }
            }
        }

        // Include the best partial match if it exists
        if (bestPartialMatch != null) {
            // The chosen partial is always appended after all full matches.
            filteredList.add(bestPartialMatch);
        }

        return filteredList;
    }

    /**
     * Computes and stores the similarity, then chooses a MatchResult through an ordered chain. The
     * chain checks the excluded title, then the qualifiers (only when exactMatchFound), then the
     * artist (only when containsExactly), then the text comparisons. Note that normalizedArtist
     * holds the normalized query title, not an artist.
     */
    private static BaseParams classifyMatch(BaseParams m, boolean containsExactly, boolean exactMatchFound) {
        String normalizedTitle = normalizeTitle(m.getTitle());
        String normalizedArtist = normalizeTitle(m.getQueryTitle());

        String combined = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}) + normalizedArtist + " " + normalizedTitle;
        // Decorations are kept when both texts fit the decoded pattern, or when the candidate
        // title contains the query artist. Otherwise both texts lose every removeDecorations match
        // before comparison.
        if (normalizedTitle.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) &&
                normalizedArtist.matches(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                || normalizedTitle.contains(m.getQueryArtist())) {
        } else {
            normalizedTitle = removeDecorations(normalizedTitle);
            normalizedArtist = removeDecorations(normalizedArtist);
        }

        // Convert to uppercase for comparison
        String processedTitle = normalizedTitle.toUpperCase();
        // Both sides are uppercased, so the equality checks below ignore case. The excluded title
        // is compared as stored, so it only matches if it is already in uppercase form.
        String processedArtist = normalizedArtist.toUpperCase();

        // The noise-stripped copies feed only the similarity score. The equality and containment
        // checks below still use processedTitle and processedArtist with noise intact.
        String strippedTitle = stripNoise(processedTitle);
        String strippedArtist = stripNoise(processedArtist);

        CosineSimilarity cosineInstance = new CosineSimilarity(strippedArtist, strippedTitle);

        // The score is stored before classification, so even NO_MATCH records carry a similarity.
        // filterMatches reads it to rank partials.
        m.setSimilarity(cosineInstance.similarity());

        // Any branch below that assigns nothing leaves PARTIAL, so the record is then judged by
        // its similarity in filterMatches.
        MatchResult result = MatchResult.PARTIAL; // Default to partial
        String suffixPattern = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        // The excluded title wins over every other rule.
        if (m.getExcludedTitle() != null && processedTitle.equals(m.getExcludedTitle())) {
            new StringBuilder()
                    .append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})).append(m.getExcludedTitle());
            result = MatchResult.NO_MATCH;
        } else if (exactMatchFound && !isCompatibleVariant(m.getQueryQualifier(), m.getQualifier())) {
            StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            result = MatchResult.NO_MATCH;
        } else if (!containsExactly || matchesArtist(m.getQueryArtist(), m.getArtist())) {
            // Identical uppercased texts are a full match regardless of the similarity score.
            if (processedTitle.equals(processedArtist)) {
                StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                result = MatchResult.MATCH;
            } else if (processedTitle.equals(processedArtist + m.getQueryArtist())) {
                StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                result = MatchResult.MATCH;
            } else if (processedTitle.matches(suffixPattern) && processedArtist.matches(suffixPattern)) {
                StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});

                String titleSuffix = extractSuffix(processedTitle);
                String artistSuffix = extractSuffix(processedArtist);

                new StringBuilder()
                        .append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                        .append(artistSuffix).append(" ").append(titleSuffix);

                if (artistSuffix != null && titleSuffix != null) {
                    String pattern = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
                    String titleBase = titleSuffix.replace(pattern, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    String artistBase = artistSuffix.replace(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}),
                            StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));

                    // Different suffixes rule the record out. Equal suffixes give MATCH only when
                    // similarity exceeds 0.8 (strictly); otherwise the result stays PARTIAL.
                    if (!titleBase.equals(artistBase)) {
                        result = MatchResult.NO_MATCH;
                    } else if (cosineInstance.similarity() > 0.8) {
                        result = MatchResult.MATCH;
                    }
                }
            } else if (processedArtist.matches(suffixPattern)) {
                StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});

                String extractedText = extractSuffix(processedArtist);

                if (extractedText != null) {
                    // Two cases lead into the stripping test below: the suffix differs from the
                    // decoded literal, or the query text does not contain the title. If neither
                    // holds, the similarity above 0.8 decides.
                    if (!extractedText.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                            || !processedArtist.contains(processedTitle)) {
                        if (!processedTitle.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                            result = MatchResult.NO_MATCH;
                        } else {
                            String removalRegex = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});

                            Pattern regex = Pattern.compile(removalRegex);
                            Matcher match = regex.matcher(processedArtist);

                            processedTitle = processedTitle.replace(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), "");
                            // Only the query side is trimmed after removal. The title has its
                            // literal removed without trimming, so surrounding spaces can still
                            // defeat the equality check.
                            processedArtist = match.replaceAll("").trim(); // Remove the pattern

                            if (processedTitle.equals(processedArtist)) {
                                result = MatchResult.MATCH;
                            }
                        }
                    } else if (cosineInstance.similarity() > 0.8) {
                        result = MatchResult.MATCH;
                    }
                }
            } else if (processedTitle.matches(suffixPattern)) {
                StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});

                String extractedText = extractSuffix(processedTitle);

                if (extractedText != null) {
                    if (!extractedText.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                            || !processedTitle.contains(processedArtist)) {
                        if (!processedArtist.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                            result = MatchResult.NO_MATCH;
                        } else {
                            String removalRegex = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});

                            Pattern regex = Pattern.compile(removalRegex);
                            Matcher match = regex.matcher(processedTitle);

                            processedArtist = processedArtist.replace(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), "");
                            // Here the title is the side that is trimmed, and the query text has
                            // only its literal removed.
                            processedTitle = match.replaceAll("").trim(); // Remove the pattern

                            if (processedArtist.equals(processedTitle)) {
                                result = MatchResult.MATCH;
                            }
                        }
                    } else if (cosineInstance.similarity() > 0.8) {
                        result = MatchResult.MATCH;
                    }
                }
            }
        } else {
            // Reached only when containsExactly is true and matchesArtist returns false.
            StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
            result = MatchResult.NO_MATCH;
        }

        // The same object is returned, so the caller's reference already holds the result.
        m.setMatchResult(result);
        return m;
    }



    /**
     * Deletes every match of the decoded regex, then trims. The pattern is compiled on each call.
     */
    public static String removeDecorations(String input) {
        return Pattern.compile(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                .matcher(input).replaceAll("").trim();
    }

    public static String normalizeTitle(String text) {
        // Decoding runs first so that the noise regex sees the decoded text and not its raw form.
        text = TextDecoder.decode(text);
        String noiseRegex = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        return Pattern.compile(noiseRegex).matcher(text).replaceAll("").trim();
    }

    /**
     * Returns true when either qualifier is null, empty or equal to a decoded literal. It also
     * returns true when the candidate contains none of nine decoded markers. Otherwise the trimmed
     * input qualifier must equal one of four decoded values, and each value has its own
     * containment rule on the candidate. An input equal to none of the four returns false.
     */
    public static boolean isCompatibleVariant(String inputQualifier, String candidateQualifier) {
        // If either is null or empty, assume compatibility (no version specified)
        if (inputQualifier == null || inputQualifier.equals("")
                || inputQualifier.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                || candidateQualifier == null
                || candidateQualifier.equals("")
                || candidateQualifier.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            return true;
        }

        if (candidateQualifier.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                || candidateQualifier.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                || candidateQualifier.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                || candidateQualifier.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                || candidateQualifier.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                || candidateQualifier.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                || candidateQualifier.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                || candidateQualifier.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                || candidateQualifier.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            // Only trimmed, not case-folded, despite the variable names, so the comparisons below
            // are case-sensitive.
            String inputQualifierLowercase = inputQualifier.trim();
            String candidateQualifierLowercase = candidateQualifier.trim();

            // Qualifier-specific rules
            if (inputQualifierLowercase.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                if (candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) ||
                        (!candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) &&
                                !candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) &&
                                !candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) &&
                                !candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))) {
                    return true;
                }
            } else if (inputQualifierLowercase.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                // True when the candidate contains the first marker, or when it lacks the last
                // marker and either lacks the second or contains the third.
                if (candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) ||
                        ((!candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) ||
                                candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) &&
                                !candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))) {
                    return true;
                }
            } else if (inputQualifierLowercase.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                if (candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) ||
                        candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) ||
                        candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) ||
                        (!candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) &&
                                candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) &&
                                !candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) &&
                                !candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})))) {
                    return true;
                }
            } else if (inputQualifierLowercase.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                if (candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) ||
                        candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) ||
                        candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                    // The second test in this branch also returns true when the candidate contains
                    // none of the four other markers.
                    return true;
                } else if (!candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) &&
                        !candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) &&
                        !candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})) &&
                        !candidateQualifierLowercase.contains(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                    return true;
                }
            }
        } else {
            return true;
        }
        // Reached when the candidate contains a marker and no qualifier-specific rule accepted it.
        return false;
    }

    /**
     * Treats missing artists on either side as a match. Otherwise it compares the trimmed strings
     * exactly and case-sensitively, after possibly narrowing the candidate artist to a captured
     * group.
     */
    public static boolean matchesArtist(String inputArtist, String spotArtist) {
        // If either is null or empty, assume it matches (no artist specified)
        if (inputArtist == null || inputArtist.equals("")
                || inputArtist.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                || inputArtist.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                || spotArtist == null
                || spotArtist.equals("")
                || spotArtist.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                || spotArtist.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            return true;
        }

        inputArtist = inputArtist.trim();
        spotArtist = spotArtist.trim();

        // Check if artist matches the regex pattern
        String regexPattern = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
        // The full-match test and the extracting pattern come from two separate decodeString
        // calls. If find fails, the trimmed artist is compared unchanged.
        if (spotArtist.matches(regexPattern)) {
            // Compile the pattern to a regular expression
            Pattern pattern = Pattern.compile(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
            Matcher matcher = pattern.matcher(spotArtist);

            // Check if the input string contains any matches
            if (matcher.find()) {
                // Get the first captured group
                spotArtist = matcher.group(1);
            }
        }

        // TextUtils.equals tolerates null, so a null captured group simply compares unequal to the
        // non-null input artist.
        return TextUtils.equals(spotArtist, inputArtist);
    }
}
