/*
 * Parses an attachment description given as an XML string whose root element must be "attach", and
 * stores what it finds in this object's fields for the getters to read afterwards. The root's md5,
 * size, duration and mime-type attributes fill the metadata. The first child node gives the file
 * name, the addr value and, when its blocknum attribute matches its child count, a list of
 * Base64-decoded data blocks. parse changes the fields in place and never resets them first, so
 * one instance should parse one string.
 */
package com.garvabex.eim.backend.message.convert;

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

public class AttachmentParser {

    /**
     * Read from the root's duration attribute; keeps its earlier value when that attribute is
     * absent or not an integer.
     */
    int duration;
    
    /**
     * Starts empty and changes only when the first child has an addr attribute, so getUrl does not
     * return null unless setUrl(null) is called.
     */
    String url = "";

    String filename;

    String mimeType;

    String md5;

    long fileSize;

    /**
     * Number of inline data blocks named by blocknum; set back to 0 when any block decodes to
     * nothing.
     */
    int blockNum = 0;

    /**
     * Decoded blocks in document order. parse only appends to this list, so a second parse on the
     * same instance adds to the earlier blocks.
     */
    List<byte[]> datas = new ArrayList<byte[]>();

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getBlockNum() {
        return blockNum;
    }

    public void setBlockNum(int blockNum) {
        this.blockNum = blockNum;
    }

    public List<byte[]> getDatas() {
        return datas;
    }

    public void setDatas(List<byte[]> datas) {
        this.datas = datas;
    }

    InputStream toStream(String s) {
        // The string is encoded as UTF-8, which the parser uses when no other encoding is declared.
        ByteArrayInputStream stream = new ByteArrayInputStream(s.getBytes(Charset.forName("UTF-8")));
        return stream;
    }

    /**
     * Returns false when the XML can't be parsed, the root isn't "attach", the root has no child
     * nodes, or a required attribute is missing. Fields set before such a failure keep their new
     * values, so md5 may already be filled when false comes back.
     */
    public boolean parse(String attachString) {
        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        try {
            // refuse DOCTYPE declarations so that no external entities are resolved
            domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // the parser does not support this feature
        }
        try {
            DocumentBuilder dombuilder = domfac.newDocumentBuilder();
            Document doc = dombuilder.parse(toStream(attachString));
            Element root = doc.getDocumentElement();
            if (!"attach".equals(root.getNodeName())) {
                return false;
            } else {
                NodeList files = root.getChildNodes();
                NamedNodeMap attrsRoot = root.getAttributes();
                // md5 is required: a missing attribute makes getNamedItem return null, and the
                // NullPointerException reaches the outer catch, which returns false.
                md5 = attrsRoot.getNamedItem("md5").getNodeValue();
                if (attrsRoot.getNamedItem("size") != null) {
                    try {
                        // The size is parsed as a long. A malformed value leaves fileSize
                        // with its previous value and parsing continues.
                        fileSize = Long.parseLong(attrsRoot.getNamedItem("size").getNodeValue());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (attrsRoot.getNamedItem("duration") != null) {
                    try {
                        duration = Integer.parseInt(attrsRoot.getNamedItem("duration").getNodeValue());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // mime-type is required in the same way as md5.
                mimeType = attrsRoot.getNamedItem("mime-type").getNodeValue();

                if (files.getLength() < 1) {
                    return false;
                }

                // item(0) is the first node of any kind. If the XML has whitespace before the
                // first element, this is a text node whose getAttributes() is null, so the addr
                // lookup throws and parse returns false.
                Node file = files.item(0);
                NamedNodeMap attrs = file.getAttributes();

                // getTextContent joins the text of all descendants, so when data blocks are nested
                // in this element their text becomes part of filename as well.
                filename = file.getTextContent();
                if (attrs.getNamedItem("addr") != null) {
                    url = attrs.getNamedItem("addr").getNodeValue();
                }
                if (attrs.getNamedItem("addr") != null) {
                    this.address = attrs.getNamedItem("addr").getNodeValue();
                }

                // A missing blocknum attribute throws here; the inner catch swallows it, datas
                // stays as it was and parse still returns true.
                try {
                    String bn = attrs.getNamedItem("blocknum").getNodeValue();
                    if (bn != null && bn.length() > 0) {
                        blockNum = Integer.parseInt(bn);
                        // Blocks are read only when the child count equals blocknum exactly. For
                        // example, blocknum="2" with three child nodes, one of them whitespace,
                        // skips decoding and leaves blockNum at 2 with datas empty.
                        if (blockNum > 0 && file.getChildNodes().getLength() == blockNum) {
                            NodeList dataNodes = file.getChildNodes();
                            for (int i = 0; i < blockNum; i++) {
                                String base64 = dataNodes.item(i).getTextContent();
                                byte[] dataB64 = Base64.decode(base64, 0);
                                if (dataB64 == null || dataB64.length <= 0) {
                                    // One empty or undecodable block drops every block collected
                                    // so far, including any left from an earlier call.
                                    datas.clear();
                                    blockNum = 0;
                                    break;
                                }
                                datas.add(dataB64);
                            }
                        }
                    }
                } catch (Exception e) {
                    // a missing or malformed blocknum leaves the inline data empty
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Filled from the same addr attribute as url, but stays empty when addr is absent. Unlike url,
     * it has no setter.
     */
    String address = "";
    
    public String getAddress() {
        return address;
    }
}
