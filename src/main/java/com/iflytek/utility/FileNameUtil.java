/*
 * Strips the directory and the extension from a path, so "/a/b/song.mp3" gives "song"; a null path
 * gives null.
 */
package com.iflytek.utility;

public class FileNameUtil {

    public static final String getFileBaseName(String filePath)
    {
        String baseName = filePath;
        if(filePath == null)
        {
            baseName = null;
        }
        else
        {
            int dotIndex = baseName.lastIndexOf('.');
            // A dot counts as an extension only if a character after the last slash comes before
            // it, so "/a/.hidden" keeps ".hidden".
            if(dotIndex > baseName.lastIndexOf('/') + 1)
            {
                baseName = baseName.substring(0, dotIndex);
            }
            int index = baseName.lastIndexOf("/"); 
            if(index >= 0)
            {
                // A path ending in "/" has no name and gives null.
                if(index == baseName.length()-1)
                {//文件名为空
                    baseName = null;
                }
                else
                {
                    baseName = baseName.substring(index+1);
                }
            }
        }
        return baseName;
    
    }
}
