/*
 * Exercises Util's two static XML helpers. getValue looks up a name in a stream and is expected to
 * return the appkey found on or after the matching element, or null. setValue reads
 * D:/AndroidManifest.xml, changes the value that goes with a matching name and writes the result
 * to D:/test.xml.
 */
package com.ixvovik.Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.List;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UtilTest {

    @Test
    public void getValueFindsTheAppkeyThatFollowsAMatch() {
        // The second app has the name qq but no appkey, so the expected qq2 comes from the element
        // after it; weibo matches nothing.
        String xml = "<apps><app name=\"wechat\" appkey=\"wx1\"/><app name=\"qq\"/><app appkey=\"qq2\"/></apps>";
        // WECHAT differs in case from the attribute yet still matches; each call gets a fresh
        // stream because a stream can be read only once.
        assertEquals("wx1", Util.getValue("WECHAT", new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        assertEquals("qq2", Util.getValue("qq", new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
        assertNull(Util.getValue("weibo", new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
    }

    /** setValue works on D:/AndroidManifest.xml and D:/test.xml, relative to target/, where tests run. */
    @Test
    public void setValueRewritesTheValueThatFollowsAMatch() throws Exception {
        File dir = new File("D:");
        dir.mkdirs();
        // Two meta-data entries, so the check can show that only the matching one changes.
        Files.write(new File(dir, "AndroidManifest.xml").toPath(), ("<manifest><meta-data name=\"UMENG_APPKEY\" value=\"old\"/>"
                + "<meta-data name=\"OTHER\" value=\"kept\"/></manifest>").getBytes(StandardCharsets.UTF_8));

        Util.setValue("UMENG_APPKEY", "new");
        List<Element> written = new SAXReader().read(new File(dir, "test.xml")).getRootElement().elements();
        // The matched element now holds new, and the other still holds kept; the output is read
        // from test.xml, not from the source file.
        assertEquals("new", written.get(0).attributeValue("value"));
        assertEquals("kept", written.get(1).attributeValue("value"));
    }
}
