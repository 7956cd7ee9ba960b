package com.garvabex.eimcloud.sdk.ui.chat.factory;

import com.garvabex.eim.framework.db.model.parser.GraphicMessageExtension;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eimcloud.sdk.ui.chat.item.ChatMessageItem;
import com.garvabex.eimcloud.sdk.ui.chat.item.GraphicMessageItem;
import com.garvabex.eimcloud.sdk.ui.chat.item.SingleGraphicItem;

import java.util.List;

/**
 * 单图文/多图文消息生成工厂<br>
 * 单图文/多图文消息的内部具体实现在对应方法中
 * 
 * 
 */
public class GraphicMessageFactory {
    private static final String TAG = GraphicMessageFactory.class.getSimpleName();
    
    /**
     * 创建一个具体的单图文/多图文消息类型
     * 
     * @param msgBody 消息体
     * @return 具体的单图文/多图文消息类
     */
    public static ChatMessageItem createGraphicMessage(String msgBody) {
        
        // Returns null when the parsed XML has no items. A count of 1 gives the single layout and
        // a count above 1 the multi layout; a count below 1 (missing, or left by the fallback
        // parser) is taken from the items. GraphicMessageItem is held through the
        // SingleGraphicItem type.
        SingleGraphicItem result = null;
        //去除多余的XML格式字符,主要是换行,制表符等字符
        String xml = cleanXml(msgBody);
        GraphicMessageExtension graphicMsgExtension = new GraphicMessageExtension();
        graphicMsgExtension.setXml(xml);
        graphicMsgExtension.parserValue();
        if (graphicMsgExtension != null) {
            List<GraphicMessageExtension.Item> tempList = graphicMsgExtension.getItemList();
            if (tempList != null && tempList.size() != 0) {
                int count = graphicMsgExtension.getCount() < 1 ? tempList.size() : graphicMsgExtension.getCount();
                if (count == 1) {
                    result = new SingleGraphicItem();
                }
                else {
                    result = new GraphicMessageItem();
                }
                result.setExtension(graphicMsgExtension);
            }
            else {
                Log.i(TAG, "List<Item> is null");
            }
        }
        return result;
    }
    
    /**
     * <p>去除多余的XML格式字符,主要是换行,制表符等字符
     * <p>原理是将所有制表符(\t),换行符(\n),回车符(\r)进行过滤,并去除标签之间的空白
     * <p>
     * 
     * @param msgBody 原始xml
     * @return 清洗后的xml
     */
    public static String cleanXml(String msgBody) {
        // msgBody must not be null. Tabs, newlines and carriage returns are removed first, then
        // whitespace lying only between '>' and '<'. Text inside elements keeps its spaces, e.g.
        // "<a>\n  <b>x y</b></a>" becomes "<a><b>x y</b></a>".
        msgBody = msgBody.replaceAll("[\\t\\n\\r]", "")
                .replaceAll("(?<=>)\\s+(?=<)", "");
        return msgBody;
    }
}
