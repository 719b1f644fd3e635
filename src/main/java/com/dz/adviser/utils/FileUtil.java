/*
 * Text file helpers for assets, app storage and cache paths. Writing goes through writeFileText,
 * which calls mkdirsForPath, which relies on getParentDirPath to find the directory to create.
 * Asset reads report failure in the returned string, while file read and write errors are rethrown
 * as RuntimeException.
 */
package com.dz.adviser.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件相关
 */
public class FileUtil {

    /**
     * 读取assets文本
     *
     * @param context 上下文
     * @param fileName  assets/目录下的文件名称，不带后缀
     * @return 文件内容
     */
    public static String readAssetText(Context context, String fileName) {
        String result;
        try {
            // The '.txt' suffix is added here; the buffer is sized by available() and filled by
            // one read.
            InputStream is = context.getAssets().open(fileName + ".txt");
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            is.close();
            result = new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            // On failure, a fixed error message is returned as the content instead of an
            // exception.
            result = "读取错误，请检查文件名";
        }
        return result;
    }

    /**
     * 获取路径的上级目录
     */
    public static String getParentDirPath(String path) {
        // Null or empty input is returned as is. For example, 'a/b/c.txt' gives 'a/b', a name with
        // no separator gives '', and '/x' also gives '' because the last separator is at index 0.
        if (!TextUtils.isEmpty(path)) {
            int lastIndex = path.lastIndexOf(File.separator);
            if (lastIndex == -1) {
                path = "";
            } else {
                path = path.substring(0, lastIndex);
            }
        }
        return path;
    }

    /**
     * 读取文件内容
     *
     * @param filePath 文件路径
     * @param charsetName 编码
     * @return 文件内容，不是文件时返回null
     */
    public static StringBuilder readFileText(String filePath, String charsetName) {
        StringBuilder stringBuilder = null;
        File file = new File(filePath);
        // A missing path or a directory leaves stringBuilder null, which is returned.
        if (file != null && file.isFile()) {
            stringBuilder = new StringBuilder("");
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(file), charsetName));
                String tempString;
                while (null != (tempString = reader.readLine())) {
                    // Lines are joined with CRLF. The separator is added only once the builder
                    // holds text, so leading empty lines add nothing.
                    if (!stringBuilder.toString().equals("")) {
                        stringBuilder.append("\r\n");
                    }
                    stringBuilder.append(tempString);
                }
                reader.close();
            } catch (IOException e) {
                throw new RuntimeException("IOException occurred. ", e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        throw new RuntimeException("IOException occurred. ", e);
                    }
                }
            }
        }
        return stringBuilder;
    }

    /**
     * 写入文件
     *
     * @param path   文件路径
     * @param text   要写入的内容
     * @param append 是否追加
     * @return 内容为空时返回false
     */
    public static boolean writeFileText(String path, String text, boolean append) {
        // Empty or null text returns false without touching the file system.
        if (!TextUtils.isEmpty(text)) {
            FileWriter fileWriter = null;
            try {
                // Creates missing parent directories first. Its result is not checked, so a
                // failure there shows up as the IOException from FileWriter, rethrown below.
                mkdirsForPath(path);
                fileWriter = new FileWriter(path, append);
                fileWriter.write(text);
                fileWriter.close();
            } catch (IOException e) {
                throw new RuntimeException("IOException occurred. ", e);
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        throw new RuntimeException("IOException occurred. ", e);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 取cache文件夹请使用此方法
     *
     * @param context  上下文
     * @param filePath 文件名
     */
    public static File getCacheFile(Context context, String filePath) {
        String dirPath;
        // Uses the external cache when storage is mounted or not removable and getExternalCacheDir
        // returns a directory; otherwise uses the internal cache. Only the File object is built;
        // nothing is created on disk.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            // SD卡路径
            if (context.getExternalCacheDir() != null) {
                dirPath = context.getExternalCacheDir().getPath();
            } else {
                dirPath = context.getCacheDir().getPath();
            }
        } else {
            // 内存路径。
            dirPath = context.getCacheDir().getPath();
        }
        return new File(dirPath + File.separator + filePath);
    }

    /**
     * 取文件的父级目录，创建目录
     */
    public static boolean mkdirsForPath(String path) {
        // Returns false when the path has no parent part, true when the parent already exists as a
        // directory, and otherwise the result of mkdirs.
        String dirPath = FileUtil.getParentDirPath(path);
        boolean success;
        if (TextUtils.isEmpty(dirPath)) {
            success = false;
        } else {
            File dirFile = new File(dirPath);
            boolean isExist = dirFile.exists() && dirFile.isDirectory();
            if (isExist) {
                success = true;
            } else {
                success = dirFile.mkdirs();
            }
        }
        return success;
    }

    /**
     * 覆盖写文件
     *
     * @param path 文件路径
     * @param text 要覆盖的内容
     */
    public static boolean overwriteFileText(String path, String text) {
        return writeFileText(path, text, false);
    }

    /**
     * 递归删除文件或文件夹
     *
     * @param path 文件完整路径
     */
    public static boolean deleteRecursively(String path) {
        // Returns true for an empty path or one that does not exist. Child deletions are not
        // checked; the result only says whether the top entry was deleted, and deleting a
        // directory fails if any child remains.
        boolean success = true;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                if (file.isFile()) {
                    success = file.delete();
                } else if (file.isDirectory()) {
                    for (File child : file.listFiles()) {
                        if (child.isFile()) {
                            child.delete();
                        } else if (child.isDirectory()) {
                            deleteRecursively(child.getAbsolutePath());
                        }
                    }
                    success = file.delete();
                } else {
                    // The path exists but is neither a regular file nor a directory.
                    success = false;
                }
            }
        }
        return success;
    }

}
