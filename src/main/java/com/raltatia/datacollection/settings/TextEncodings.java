package com.raltatia.datacollection.settings;

import java.nio.charset.Charset;

public class TextEncodings {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
}
