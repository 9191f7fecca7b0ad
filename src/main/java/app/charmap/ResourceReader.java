/*
 * Reads a raw Android resource as text, line by line, and rejoins the lines with '\n', adding one
 * after the last line too.
 */
package app.charmap;

import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceReader {

    public static String readRawResource(Resources res, int id)
    {
        StringBuilder body = new StringBuilder();
        // try-with-resources closes the stream on both paths, and any IOException yields null
        // instead of partial text.
        try (InputStream in = res.openRawResource(id)) {
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader,1024);
            String currentLine = bufferedReader.readLine();
            while (currentLine!=null) {
                body.append(currentLine);
                body.append('\n');
                currentLine = bufferedReader.readLine();
            }
        } catch (IOException e){
            return null;
        }
        return body.toString();
    }

}
