/*
 * Static file utilities for external storage: checking the mount state, resolving and creating a
 * folder under the storage root, deleting a tree, and reading a file's size. Failures are logged
 * or turned into false, null or 0 rather than thrown.
 */
package com.prinelio.base_code.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileHelper {

      public static File getExternalStorageDir() {
          return Environment.getExternalStorageDirectory();
      }

      public static boolean isSdcardMounted() {
          try {
              // Any state other than mounted, including read-only, counts as false.
              if (Environment.getExternalStorageState().equals(
                      Environment.MEDIA_MOUNTED)) {
                  return true;
              }
          } catch (Exception e) {
              Log.e("FileHelper", "FileHelper isExistSdcard",e);
          }
          return false;
      }

      public static File getSdcardDir(String folder) {
          File file = null;
          try {
              file = getExternalStorageDir();
              // Creates the folder with its parents when it is missing. Returns null if any step
              // throws.
              file=new File(file,folder);
              if (!file.exists())
                  file.mkdirs();
          } catch (Exception e) {
              Log.e("FileHelper", "FileHelper GetSdcardDir",e);
              return null;
          }
          return file;
      }

    public static boolean deleteRecursively(File fileOrDirectory) {
        try{
            if (fileOrDirectory != null && fileOrDirectory.exists()) {
                if (fileOrDirectory.isFile()) {
                    return fileOrDirectory.delete();
                } else {
                    // A null listing is treated as an empty folder.
                    File[] listFiles = fileOrDirectory.listFiles();
                    int len = listFiles == null ? 0 : listFiles.length;
                    if (len > 0) {
                        for (int index = 0; index < len; index++) {
                            // Children are deleted first, because a non-empty directory cannot be
                            // deleted. A child's failure is ignored, and the result is that of
                            // deleting this directory.
                            deleteRecursively(listFiles[index]);
                        }
                    }
                    return fileOrDirectory.delete();
                }
            }
            // Null or missing input returns false, and so does any exception.
            return false;
        }catch (Exception e){
            return false;
        }

    }

    /**
     * 获取一个文件的大小
     */
    public static long getFileSize(String path) {
        File file = new File(path);
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // The size is whatever available() reports for the freshly opened stream. It stays
                // 0 if the file is missing or opening it fails.
                size = fis.available();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                // The stream is closed in finally, so it is released even when reading fails.
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            Log.e("获取文件大小","");
        }
        return size;
    }

}
