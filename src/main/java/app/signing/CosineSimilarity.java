/*
 * Scores two strings by the cosine of their per-character count vectors. counts builds a map for
 * each text, and similarity takes the dot product over shared characters and divides it by both
 * vector lengths.
 */
package app.signing;

import java.util.HashMap;
import java.util.Map;

/** Cosine similarity of two texts' character counts: 1 for the same characters in the same proportions, 0 for none shared. */
public class CosineSimilarity {
    private final String first;
    private final String second;

    public CosineSimilarity(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public double similarity() {
        Map<Character, Integer> a = counts(first);
        Map<Character, Integer> b = counts(second);
        double dot = 0, normA = 0, normB = 0;
        for (Map.Entry<Character, Integer> entry : a.entrySet()) {
            Integer other = b.get(entry.getKey());
            if (other != null) dot += entry.getValue() * other;
            normA += entry.getValue() * entry.getValue();
        }
        // The norm of b covers all of its characters, including ones absent from a. For "ab"
        // against "abb": dot 3, norms 2 and 5, result 3/√10 ≈ 0.95.
        for (int count : b.values()) normB += count * count;
        // An empty text gives 0 instead of a division by zero.
        return normA == 0 || normB == 0 ? 0 : dot / Math.sqrt(normA * normB);
    }

    private static Map<Character, Integer> counts(String text) {
        Map<Character, Integer> counts = new HashMap<>();
        for (char c : text.toCharArray()) counts.merge(c, 1, Integer::sum);
        return counts;
    }
}
