/*
 * Parses an attachment XML fragment whose root element is attach into the fields of an
 * AttachmentInfo, which callers then read through the getters. parseAttach builds a DOM parser
 * that refuses DOCTYPE declarations where the parser supports that, and reads md5, size, duration
 * and mime-type from the root's attributes. It then treats the root's first child node as the file
 * element: its text becomes the file name, its addr attribute fills both url and addr, and its
 * children are Base64-decoded into dataBlocks when their count matches blocknum. Anything absent
 * keeps the field's default or earlier value, and dataBlocks is only appended to, so reusing an
 * instance for a second parse mixes values from both.
 */
package com.garvabex.eim.backend.message3;

import com.garvabex.eim.framework.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 解析附件xml.
 */
public class AttachmentInfo {
    /**
     * md5.
     */
    String md5;
    
    /**
     * fileName.
     */
    String fileName;
    
    /**
     * 附件大小.
     */
    long fileSize;
    
    /**
     * 文件类型.
     */
    String mimeType;
    
    /**
     * 音频时长.
     */
    int duration;
    
    /**
     * 文件地址.
     */
    String url = "";
    
    /**
     * 文件块数.
     */
    int blockNum = 0;
    
    /**
     * 文件二进制数据.
     */
    List<byte[]> dataBlocks = new ArrayList<byte[]>();
    
    /**
     * 文件地址.
     */
    String addr = "";
    
    /**
     * duration.
     * 
     * @return duration duration.
     */
    public int getDuration() {
        return duration;
    }
    
    /**
     * 设置时长.
     * 
     * @param duration 时长
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
    
    /**
     * 返回md5.
     * 
     * @return md5 md5.
     */
    public String getMd5() {
        return md5;
    }
    
    /**
     * 设置 md5.
     * 
     * @param md5 md5.
     */
    public void setMd5(String md5) {
        this.md5 = md5;
    }
    
    /**
     * 返回 url.
     * 
     * @return url url.
     */
    public String getUrl() {
        return url;
    }
    
    /**
     * 设置 url.
     * 
     * @param url url.
     */
    public void setUrl(String url) {
        this.url = url;
    }
    
    /**
     * 返回 filesize.
     * 
     * @return fileSize fileSize.
     */
    public long getFileSize() {
        return fileSize;
    }
    
    /**
     * 设置 filesize.
     * 
     * @param filesize filesize.
     */
    public void setFileSize(long filesize) {
        this.fileSize = filesize;
    }
    
    /**
     * 返回 filename.
     * 
     * @return fileName fileName.
     */
    public String getFileName() {
        return fileName;
    }
    
    /**
     * 设置 filename.
     * 
     * @param filename filename.
     */
    public void setFileName(String filename) {
        this.fileName = filename;
    }
    
    /**
     * 返回 mimeType.
     * 
     * @return mimeType mimeType.
     */
    public String getMimeType() {
        return mimeType;
    }
    
    /**
     * 设置 mimeType.
     * 
     * @param mimeType mimeType.
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
    
    /**
     * 返回 blocknum.
     * 
     * @return blockNum blockNum.
     */
    public int getBlockNum() {
        return blockNum;
    }
    
    /**
     * 设置 blocknum.
     * 
     * @param blockNum blocknum.
     */
    public void setBlockNum(int blockNum) {
        this.blockNum = blockNum;
    }
    
    /**
     * 返回datablocks.
     * 
     * @return dataBlocks dataBlocks.
     */
    public List<byte[]> getDataBlocks() {
        return dataBlocks;
    }
    
    /**
     * 设置 datablocks.
     * 
     * @param datas datablocks.
     */
    public void setDataBlocks(List<byte[]> datas) {
        this.dataBlocks = datas;
    }
    
    /**
     * String转InputStream.
     * 
     * @param in 输入XML字符串
     * @return 返回输入流
     **/
    InputStream toInputStream(String in) {
        // The string is encoded as UTF-8, which the parser uses when no other encoding is declared.
        ByteArrayInputStream is = new ByteArrayInputStream(in.getBytes(Charset.forName("UTF-8")));
        return is;
    }
    
    /**
     * 解析附件XML
     * 
     * @param attachString 附件XML
     * @return 解析是否成功
     */
    public boolean parseAttach(String attachString) {
        // The factory is created on each call, so the feature set below applies only to this
        // parse.
        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        // 禁止DOCTYPE，防止外部实体注入
        try {
            // With this feature on, any DOCTYPE makes parse throw, and the outer catch then
            // returns false.
            domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ex) {
            // 解析器不支持该特性时按默认配置解析
        }
        try {
            DocumentBuilder dombuilder;
            dombuilder = domfac.newDocumentBuilder();
            // The string reaches the parser as UTF-8 bytes through toInputStream; malformed XML
            // throws here and ends in the outer catch, which returns false.
            Document doc = dombuilder.parse(toInputStream(attachString));
            Element root = doc.getDocumentElement();
            // Only a root named exactly attach is accepted; any other root returns false before
            // any field is touched.
            if (!"attach".equals(root.getNodeName())) {
                return false;
            } else {
                // 获取attach节点的文件属性
                NodeList files = root.getChildNodes();
                NamedNodeMap attrsRoot = root.getAttributes();
                // md5 is required: with no md5 attribute getNamedItem returns null, the
                // NullPointerException reaches the outer catch, and the method returns false.
                md5 = attrsRoot.getNamedItem("md5").getNodeValue();
                if (attrsRoot.getNamedItem("size") != null) {
                    try {
                        // The size is parsed as a long. A malformed value is printed, and fileSize
                        // keeps its previous value.
                        fileSize = Long.parseLong(attrsRoot.getNamedItem("size").getNodeValue());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (attrsRoot.getNamedItem("duration") != null) {
                    try {
                        // Handled like size: for example duration="12" stores 12, while "12s"
                        // prints the NumberFormatException and keeps the earlier duration.
                        duration = Integer.parseInt(attrsRoot.getNamedItem("duration").getNodeValue());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // mime-type is required in the same way as md5, but md5, fileSize and duration are
                // already stored by now, so a false result can still leave them set.
                mimeType = attrsRoot.getNamedItem("mime-type").getNodeValue();
                
                // 获取file属性以及二进制数据块
                if (files.getLength() < 1) {
                    return false;
                } else {
                    // The first child node is used as the file element, whatever its name.
                    Node file = files.item(0);
                    NamedNodeMap attrs = file.getAttributes();
                    // fileName is the element's whole text content as returned by getTextContent.
                    fileName = file.getTextContent();
                    // 取文件地址
                    if (attrs.getNamedItem("addr") != null) {
                        url = attrs.getNamedItem("addr").getNodeValue();
                    }
                    // addr receives the same attribute value as url; both stay "" when the
                    // attribute is absent.
                    if (attrs.getNamedItem("addr") != null) {
                        addr = attrs.getNamedItem("addr").getNodeValue();
                    }
                    
                    // 取二进制数据块
                    try {
                        // A missing blocknum attribute, a non-numeric value or a throwing decode
                        // is swallowed by this try, so the method still returns true with whatever
                        // blocks were added.
                        String bn = attrs.getNamedItem("blocknum").getNodeValue();
                        if (bn != null && bn.length() > 0) {
                            blockNum = Integer.parseInt(bn);
                            // Blocks are read only when the file element has exactly blockNum
                            // child nodes: blocknum="3" with three children decodes three blocks,
                            // while two or four children leave dataBlocks empty but blockNum set
                            // to 3.
                            if (blockNum > 0 && file.getChildNodes().getLength() == blockNum) {
                                NodeList dataNodes = file.getChildNodes();
                                for (int i = 0; i < blockNum; i++) {
                                    String base64 = dataNodes.item(i).getTextContent();
                                    byte[] dataB64 = Base64.decode(base64, 0);
                                    // A block that decodes to null or zero bytes clears every
                                    // block read so far and resets blockNum to 0, so a parse on a
                                    // fresh instance keeps either every block or none.
                                    if (dataB64 == null || dataB64.length <= 0) {
                                        dataBlocks.clear();
                                        blockNum = 0;
                                        break;
                                    }
                                    dataBlocks.add(dataB64);
                                }
                            }
                        }
                    } catch (Exception ex) {
                    
                    }
                    
                }
            }
            // Reached whenever the root is attach, md5 and mime-type exist and there is a first
            // child, even when no blocks were decoded.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 返回文件地址
     * 
     * @return 文件地址
     */
    public String getAddr() {
        return addr;
    }
    
}
