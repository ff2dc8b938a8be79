/*
 * Reads an asset file as UTF-8 text, line by line, and returns it as one string.
 */
package com.selvorix.hzh.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a file from the app's assets as text.
 */
public class GetJsonDataUtil {

    public String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are joined without their line breaks.
                sb.append(line);
            }
            br.close();
        } catch (IOException e) {
            // On a read failure, the text read so far is returned, which may be empty.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
