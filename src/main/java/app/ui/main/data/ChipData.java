package app.ui.main.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The titles of the toolbox's tools, one array per group (HtmlUtils opens each by its title).
 */
public class ChipData {
    /** The tools listed on the third page. */
    public static final String[] pageNames = {"SN加影视②", "影视搜索"};
    /** Tools (first group of the second page). */
    public static final String[] items = {"图片压缩", "图片文字", "文本编辑"};
    /** Search. */
    public static final String[] flowItems2 = {"表情包搜索", "头像大全"};
    /** Pictures. */
    public static final String[] flowItems3 = {"毛玻璃图片生成", "圆角图片生成", "图片转素描图", "隐藏图制作", "低像素图片生成"};
    /** Text. */
    public static final String[] flowItems4 = {"BiliBili封面提取"};
    /** Device. */
    public static final String[] flowItems5 = {"QQ语音"};
    /** Network. */
    public static final String[] flowItems6 = {"网页图片提取", "快手图集下载", "短视频解析"};
    /** Media. */
    public static final String[] flowItems7 = {"音乐搜索器", "壁纸大全", "王者荣耀壁纸"};
    /** Other. */
    public static final String[] flowItems8 = {"用户协议", "隐私协议"};
    /** The names of the remote "更多选项" entries seen so far. */
    public static final List<String> sGnNames = new ArrayList<>();
}
