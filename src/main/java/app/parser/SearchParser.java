/*
 * Runs a configured site search. fetch builds the query URL and loads it either through a
 * WebPageLoader on the UI thread or through the RequestSender, chosen by comparing the site's
 * fetch mode with a decoded constant. onResponse either follows a redirect found by the author
 * rule, or narrows the page with the rating rule and split settings. It then pairs next-page URLs
 * with names from the image rule. The outcome reaches the listener through the fragment as a
 * SearchResult, an empty completion or a failure.
 */
package app.parser;

import android.text.TextUtils;

import app.codec.StringDecoderHelper;

import app.web2.BaseParser;
import app.web2.HtmlUtils;
import app.web2.ResultCallback;
import app.web2.ScrapeRule;
import app.web2.WebCodeLoader;

import app.webview.RequestSender;
import app.webview.WebCodeFailureEvent;
import app.webview.WebCodeSuccessEvent;
import app.webview.WebPageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchParser extends BaseParser {
    private static final String decodedText = StringDecoderHelper.decodeString(new byte[]{}, new byte[]{});
    private final SearchEntry config;
    private final SearchSiteConfig siteConfig;
    private RequestSender requester;
    private final WebCodeLoader fragment;
    private final ResultCallback listener;

    /**
     * The site's settings are looked up by the entry's site id and cast, so an item of another
     * type throws ClassCastException here.
     */
    public SearchParser(WebCodeLoader fragment, SearchEntry config, ResultCallback listener) {
        super(fragment.getContext());
        this.fragment = fragment;
        this.config = config;
        this.listener = listener;
        this.siteConfig = (SearchSiteConfig) fragment.getItem(config.getSite());
    }

    // region 显示对话框
    private void showDialog(String url) {
        new WebPageLoader(fragment.getActivity(), this, 0, url, null, siteConfig.getRequestOptions());
    }

    //endregion

    // region 发送数据
    @Override
    protected void fetch(RequestSender requester) {
        // Stored so onResponse can reuse it for a redirect; onResponse relies on fetch having run
        // first.
        this.requester = requester;
        String url = buildUrl();
        // The fetch mode must be non-null, since equals is called on it.
        if (siteConfig.getFetchMode().equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
            fragment.getActivity().runOnUiThread(() -> showDialog(url));
        } else {
            requester.send(0, url, RequestSender.RequestMode.DEFAULT, null, siteConfig.getRequestOptions());
        }
    }

    @Override
    protected void onFailure(final WebCodeFailureEvent event) {
        fragment.failOnUi(listener, event.getError());
    }

    @Override
    protected void onResponse(WebCodeSuccessEvent event) {
        // The response URL is stored as the entry's title and becomes the base that resolveUrl
        // uses for every relative URL below.
        String title = event.getUrl();
        config.setTitle(title); // 标题设置

        String html = HtmlUtils.normalize(event.getBody());
        String link = null;
        // a match of this rule redirects to another page instead of building a result
        ScrapeRule authorRule = siteConfig.getAuthorRule();
        if (authorRule != null) {
            String urlPattern = authorRule.getRegex();
            if (!TextUtils.isEmpty(urlPattern)) {
                // groupCount() picks the last capturing group, or the whole match when the pattern
                // has none; only the first match counts.
                Matcher matcher = Pattern.compile(urlPattern).matcher(html);
                if (matcher.find()) {
                    String isResult = ScrapeRule.applyFormat(matcher.group(matcher.groupCount()), authorRule.getFormat());
                    String url;
                    String pl = siteConfig.getUrlPrefix();
                    if (pl == null) {
                        url = WebCodeLoader.resolveUrl(config.getTitle(), isResult);
                    } else {
                        // The matched value and the entry's link are substituted into the prefix
                        // template; quoteReplacement keeps any $ or backslash in them literal.
                        String urlPrefix = pl.replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Matcher.quoteReplacement(isResult))
                                .replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Matcher.quoteReplacement(config.getLink()));
                        url = WebCodeLoader.fillPlaceholders(fragment.getContext(), urlPrefix);
                        url = WebCodeLoader.resolveUrl(config.getTitle(), url);
                    }
                    // The follow-up request uses the same mode test as fetch, and returning here
                    // leaves this page without a result.
                    if (siteConfig.getFetchMode().equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                        new WebPageLoader(fragment.getActivity(), this, 0, url, null, siteConfig.getRequestOptions());
                    } else {
                        requester.send(0, url, null, siteConfig.getRequestOptions());
                    }
                    new StringBuilder()
                            .append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))
                            .append(url)
                            .append(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    return;
                }
            }
        }

        // Only the last group of the first multiline match is kept. A missing rule, an empty regex
        // or no match leaves the whole normalized page.
        String content;
        ScrapeRule ratingRule = siteConfig.getRatingRule();
        if (ratingRule != null) {
            String pl = ratingRule.getRegex();
            if (!TextUtils.isEmpty(pl)) {
                Matcher matcher = Pattern.compile(pl, Pattern.MULTILINE).matcher(html);
                if (matcher.find()) {
                    content = matcher.group(matcher.groupCount());
                } else {
                    content = html;
                }
            } else {
                content = html;
            }
        } else {
            content = html;
        }
        String encodingName = siteConfig.getEncodingName();
        String nameSeparator = siteConfig.getNameSeparator();
        // splitIfMatches cuts content into items. items[0] is the default, so the split must give
        // at least one element.
        if (!TextUtils.isEmpty(encodingName)) {
            String[] items = WebCodeLoader.splitIfMatches(content, encodingName);

            if (TextUtils.isEmpty(nameSeparator)) {
                content = items[0];
            } else {
                if (nameSeparator.equals(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}))) {
                    content = items[0];
                } else {
                    String[] filters = WebCodeLoader.splitIfMatches(nameSeparator, StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}));
                    String tmp = null;
                    int size;
                    // Filters are tried in their listed order, and the first item containing a
                    // filter wins. With filters [b, a] and items [xa, xb], the result is xb. If no
                    // filter matches, items[0] is used.
                    for (String filter : filters) {
                        size = items.length;
                        for (int k = 0; k < size; k++) {
                            if (items[k].contains(filter)) {
                                tmp = items[k];
                                break;
                            }
                        }
                        if (tmp != null) {
                            content = tmp;
                            break;
                        }
                    }
                    if (tmp == null) {
                        content = items[0];
                    }
                }
            }

        }

        ArrayList<String> images = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();

        // 获取 descriptionRule
        ScrapeRule descriptionRule = siteConfig.getDescriptionRule();
        // Only the first match is used. Its formatted value becomes the result's nextUrl, and it
        // stays null without a rule or match.
        if (descriptionRule != null) {
            Matcher descriptionMatcher = Pattern.compile(descriptionRule.getRegex())
                    .matcher(content);
            if (descriptionMatcher.find()) {
                String tmp = descriptionMatcher.group(descriptionMatcher.groupCount());
                link = ScrapeRule.applyFormat(tmp, descriptionRule.getFormat());
            }
        }
        // 获取 imageRule
        ScrapeRule imageRule = siteConfig.getImageRule();
        if (imageRule != null) {
            Matcher imageMatcher = Pattern.compile(imageRule.getRegex())
                    .matcher(content);
            // Every match adds a name, in page order, for pairing with URLs by index.
            while (imageMatcher.find()) {
                String tmp = imageMatcher.group(imageMatcher.groupCount());
                images.add(ScrapeRule.applyFormat(tmp, imageRule.getFormat()));
            }
        }

        // 获取 url
        ScrapeRule nextPageRule = siteConfig.getNextPageRule();
        // Without a next-page rule there is nothing to list, so the listener is told of a failure
        // instead.
        if (nextPageRule == null) {
            fragment.failOnUi(listener, new NullPointerException(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{})));
            return;
        }
        Matcher infoMatcher = Pattern.compile(nextPageRule.getRegex()).matcher(content);
        while (infoMatcher.find()) {
            String tmp = infoMatcher.group(infoMatcher.groupCount());
            urls.add(ScrapeRule.applyFormat(tmp, nextPageRule.getFormat()));
        }
        LinkedHashMap<String, String> resultMap = new LinkedHashMap<>();
        int s = urls.size();
        // URL u takes name u when there is one, and otherwise its 1-based index: three URLs and
        // one name give the keys of the first name, "2" and "3". Names are cleaned, and a repeated
        // name replaces the earlier URL while keeping its original position.
        for (int u = 0; u < s; u++) {
            String chapterUrl = urls.get(u);
            String chapterName;
            if (images.size() == 0 || u >= images.size()) {
                chapterName = String.valueOf(u + 1);
            } else {
                chapterName = images.get(u);
            }
            chapterName = WebCodeLoader.cleanText(chapterName);
            resultMap.put(chapterName, chapterUrl);
        }
        // 重置
        images.clear();
        urls.clear();
        // An empty map ends with runOnUiDone rather than a failure.
        if (resultMap.size() == 0) {
            fragment.runOnUiDone(listener);
        } else {
            // The title here is the response URL read at the top, and the description link becomes
            // nextUrl.
            SearchResult result = new SearchResult(title, siteConfig.getFetchMode(), config.getSite(), resultMap, siteConfig.getSummary(), link);
            fragment.succeedOnUi(listener, result);
        }

    }

    //endregion

    // region 构建 url
    public String buildUrl() {
        // The template's placeholder is replaced by the entry's link before fillPlaceholders runs.
        // With no template the link itself is used, and either result is resolved against the
        // entry's title.
        String tmp = siteConfig.getSearchUrlTemplate();
        String url;
        if (tmp != null) {
            tmp = tmp.replaceAll(StringDecoderHelper.decodeString(new byte[]{}, new byte[]{}), Matcher.quoteReplacement(config.getLink()));
            url = WebCodeLoader.fillPlaceholders(fragment.getContext(), tmp);
        } else {
            url = config.getLink();
        }

        // 修复 url
        url = WebCodeLoader.resolveUrl(config.getTitle(), url);

        return url;
    }
    //endregion
}
