/*
 * Turns a feed entry into a keyed result, doing all its work inside the constructor and reporting
 * through one loader UI callback, either a success or a done.
 */
package app.feed;

import app.codec.StringDecoderHelper;
import app.web2.BaseResult;
import app.web2.ResultCallback;
import app.web2.WebCodeLoader;

import java.util.LinkedHashMap;

public class FeedPageResolver {

    public FeedPageResolver(WebCodeLoader loader, FeedEntry entry, ResultCallback main) {

        FeedConfig config = (FeedConfig) loader.getItem(entry.getConfigKey());
        int matched = 0;
        String[] params = WebCodeLoader.splitIfMatches(entry.getNameList(),config.getListSeparator());
        // Keywords are tried in order, and the first one that equals a name-list segment picks the
        // value-list segment at the same index. A keyword equal to the decoded marker matches at
        // index 0 without comparison.
        for (String str : WebCodeLoader.splitIfMatches(config.getKeywordNames(),StringDecoderHelper.decodeString( new byte[]{},new byte[]{}))) {
            boolean success = str.equals(StringDecoderHelper.decodeString( new byte[]{} ,new byte[]{}));
            for (int index = 0; index < params.length; index++) {
                if (!success) {
                    success = params[index].equals(str);
                }
                if (success) {
                    //匹配
                    String[] content = WebCodeLoader.splitIfMatches(entry.getValueList(), config.getListSeparator())[index].split(config.getEntrySeparator());
                    LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
                    for (String str2 : content) {
                        String[] split2 = str2.split(config.getPairSeparator());
                        String value;
                        String str3;
                        if (split2.length == 1) {
                            // An unnamed entry is keyed by the map's size plus one, so the third
                            // entry gets "3" when the first two had distinct keys.
                            str3 = String.valueOf(hashMap.size() + 1);
                            value = split2[0];
                        } else {
                            str3 = WebCodeLoader.cleanText(split2[0]);
                            value = split2[1];
                        }
                        hashMap.put(str3, value);
                    }
                    // A segment that yields no pairs ends the request as done, with no result.
                    if (hashMap.size() == 0) {
                        loader.runOnUiDone(main);
                    } else {
                        loader.succeedOnUi(main, new BaseResult(entry.getTitle(), config.getTitle(), entry.getConfigKey(), hashMap, config.getType()));
                    }
                    matched = 1;
                    break;
                }
            }
            if (matched != 0) {
                return;
            }
        }
        // Reached only when no keyword matched any name.
        loader.runOnUiDone(main);

    }
}
