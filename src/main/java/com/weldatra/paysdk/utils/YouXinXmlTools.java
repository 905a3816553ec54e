/*
 * Reads an XML file from the app's assets and returns the text of the element with a given name.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class YouXinXmlTools {
    public static String readXmlMsg(Context context, String fileName, String xmlElementName){
        InputStream inputStream = null;
        XmlPullParser xmlPullParser;
        String result = null;
        try{
            inputStream = context.getAssets().open(fileName);
            xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();

            // Parsing runs to the end of the document, so when several elements match, the last
            // one's text wins; null means no match or an early error.
            while (eventType!= XmlPullParser.END_DOCUMENT){
                switch (eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        if(name.equals(xmlElementName)){
                            // nextText requires the element to hold only text; one with child tags
                            // raises XmlPullParserException, which stops parsing and keeps any
                            // earlier match.
                            result = xmlPullParser.nextText();
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        }catch (XmlPullParserException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            // The asset stream is closed on every path, including after a parse failure.
            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
