/*
 * Reads one value from an XML file among the app's assets: it streams the file as UTF-8 with a
 * pull parser, returns the text of the element whose tag matches msgName, and closes the stream
 * whether or not parsing succeeds.
 */
package com.gartavia.utils;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JuHeXmlTools {  
    public static String readXmlMsg(Context context,String xmlFileName,String msgName) {  
        InputStream is = null;  
        String msg = null;  
        try {  
            is = context.getAssets().open(xmlFileName);  
            // 由android.util.Xml创建一个XmlPullParser实例  
            XmlPullParser parser = Xml.newPullParser();  
            // 设置输入流 并指明编码方式  
            parser.setInput(is, "UTF-8");  
            // 产生第一个事件  
            int eventType = parser.getEventType();  
            // 只要不是文档结束事件，就继续循环  
            while (eventType != XmlPullParser.END_DOCUMENT) {  
                // Each start tag named msgName overwrites msg, so if there are duplicates the last
                // one in the document wins. nextText throws if the element holds more than text.
                switch (eventType) {  
                case XmlPullParser.START_DOCUMENT:// 文档开始事件,可以进行数据初始化处理  
                    break;
                    
                case XmlPullParser.START_TAG:// 开始元素事件  
                    String name = parser.getName(); 
                    if (name.equals(msgName)) {  
                        msg = parser.nextText();  
                    }  
                    break; 
                }  
                // 进入下一个元素并触发相应事件  
                eventType = parser.next();  
            }  
        } catch (XmlPullParserException e) {  
            // Errors are only printed, so the caller receives whatever was found before the
            // failure, or null if the asset is missing or nothing matched.
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally {  
            if (is != null) {  
                try {  
                    is.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
        }  
        return msg;  
    }  
}
