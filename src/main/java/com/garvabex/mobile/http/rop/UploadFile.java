package com.garvabex.mobile.http.rop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传文件实体类
 * 
 */
public class UploadFile {
    /** 文件类型 */
    private String fileType;
    /** 文件内容 */
    private byte[] content;
    /** 参数名 */
    private String paramsName;
    /** 是否需要签名 */
    private boolean signAble;

    /**
     * 上传文件实体类接口
     * 
     * @param fileType 文件类型
     * @param content 文件byte[]
     * @param paramsName 参数名
     * @param signAble 是否需要签名
     */
    public UploadFile(String fileType, byte[] content, String paramsName, boolean signAble) {
        this.content = content;
        this.fileType = fileType;
        this.paramsName = paramsName;
        this.signAble = signAble;
    }
    
    /**
     * 
     * 上传文件实体类接口的重载
     *
     * @param file 根据文件路径获取的文件
     * @param paramsName 文件的参数名
     * @param signAble 是否需要签名 
     */
    public UploadFile(File file, String paramsName, boolean signAble) {
        super();
        try {
            this.content = copyToByteArray(file);
            this.fileType = file.getName().substring(file.getName().lastIndexOf('.') + 1);
            this.paramsName = paramsName;
            this.signAble = signAble;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * 复制文件流
     * 
     * @param file 文件
     * @return byte[] 文件流
     * @throws IOException 异常
     */
    private byte[] copyToByteArray(File file) throws IOException {
        byte[] retByte = null;
        if (file != null && file.exists()) {
            InputStream in = null;
            ByteArrayOutputStream out = null;
            try {
                in = new FileInputStream(file);
                out = new ByteArrayOutputStream();
                int ch;
                while ((ch = in.read()) != -1) {
                    out.write(ch);
                }
                retByte = out.toByteArray();
            } finally {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            }
        }
        return retByte;
    }

    /**
     * 获取文件类型
     * 
     * @return 文件类型
     */
    public String getFileType() {
        return fileType;
    }

    /**
     * 获取文件流
     * 
     * @return 文件流
     */
    public byte[] getContent() {
        return content;
    }

    /**
     * 获取参数名
     * 
     * @return 参数名
     */
    public String getParamsName() {
        return paramsName;
    }

    /**
     * 设置参数名
     * 
     * @param paramsName 参数名
     */
    public void setParamsName(String paramsName) {
        this.paramsName = paramsName;
    }

    /**
     * 是否需要签名
     * 
     * @return boolean true或者false
     */
    public boolean isSignAble() {
        return signAble;
    }

    /**
     * 设置是否需要签名
     * 
     * @param signAble 是否需要签名
     */
    public void setSignAble(boolean signAble) {
        this.signAble = signAble;
    }

    /**
     * 是否为空
     * 
     * @return boolean 是否为空
     */
    public boolean isEmpty() {
        if (fileType == null || paramsName == null || content == null || content.length == 0) {
            return true;
        } else {
            return false;
        }
    }
}
