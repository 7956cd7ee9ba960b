/*
 * Lets the user rewrite the text of a collected message and save it. onCreate loads the record by
 * id and fills the editor with the parsed message text. The title-bar OK button checks that every
 * character is legal in XML, replaces the body element inside the stored stanza with the new text,
 * and writes the record on a worker thread. The result returns to the UI thread through a Handler,
 * which shows a toast and closes the screen on success. The data manager is also given the new
 * stanza.
 */
package com.garvabex.eimcloud.collection;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.collection.db.CollectionDao;
import com.garvabex.eimcloud.collection.db.CollectionVO;
import com.garvabex.eimcloud.collection.message.CollectionDataManager;
import com.garvabex.eimcloud.views.HeadView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.SQLException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * 编辑文本类型收藏记录
 */
public class CollectionTextEditActivity extends BaseActivity {
    /**
     * Must match the key the detail screen uses when it starts this screen.
     */
    public static final String EXTRA_COLLECTION_ID = "collectionid";
    EditText contentEdit;
    ImageButton okButton;
    TextView detailView;
    HeadView headView;
    CollectionVO collection;
    String newContent;
    String originContent;
    
    /**
     * Created when the activity is constructed on the main thread, so the runnables posted from
     * the worker thread run on the UI thread.
     */
    Handler handler = new Handler() {};
    
    @Override
    public void initRightIBtn(ImageButton ibtn) {
        ibtn.setImageResource(R.drawable.title_ok);
        ibtn.setContentDescription("确定");
        okButton = ibtn;
    }
    
    static InputStream toInputStream(String str) {
        // String.getBytes() with no argument encodes in the platform default charset, and the
        // parser reads these bytes back.
        ByteArrayInputStream input = new ByteArrayInputStream(str.getBytes());
        return input;
    }
    
    /**
     * Returns the rewritten stanza XML, or an empty string if parsing or serialising fails. The
     * caller treats the empty string as failure.
     */
    private String replaceStanzaBody(String results, String content) {
        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        DocumentBuilder dombuilder;
        
        try {
            dombuilder = domfac.newDocumentBuilder();
            // 不解析外部实体
            dombuilder.setEntityResolver(new EntityResolver() {
                
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Every external entity resolves to empty input, so parsing never loads
                    // outside content.
                    return new InputSource(new StringReader(""));
                }
            });
            Document doc = dombuilder.parse(toInputStream(results));
            Element root = doc.getDocumentElement();
            
            // Only direct children of the root named body are rewritten. A body nested deeper is
            // left as it is, and every direct body child receives the same text.
            for (int i = 0; i < root.getChildNodes().getLength(); i++) {
                Node item = root.getChildNodes().item(i);
                
                if ("body".equals(item.getNodeName())) {
                    // setTextContent replaces all of the body's children with one text node, and
                    // the serialiser escapes markup characters in the new text.
                    item.setTextContent(content);
                }
            }
            
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            
            // The root element is serialised with the transformer's default settings, and the
            // result becomes the new stanza.
            DOMSource source = new DOMSource(root);
            StringWriter sw = new StringWriter();
            StreamResult result = new StreamResult(sw);
            transformer.transform(source, result);
            
            results = sw.toString();
            
        } catch (Exception e) {
            Log.e("XmppGroup", "parse group md5 error : " + e.getMessage());
            results = "";
        }
        
        return results;
    }
    
    @Override
    public void OnRightIBtnClick(View v) {
        // newContent is kept in a field so the worker thread below reads the text as it was when
        // OK was tapped.
        newContent = contentEdit.getText().toString();
        
        boolean isCorrect = true;
        // Accepts only XML character ranges, checked per code point. Tab, line feed and carriage
        // return are allowed, and supplementary characters such as emoji match the third range.
        // Unpaired surrogate halves (0xD800–0xDFFF) fail the check.
        for (int i = 0; i < newContent.length(); i = newContent.offsetByCodePoints(i, 1)) {
            int codePoint = newContent.codePointAt(i);
            if (codePoint != 0x9 && codePoint != 0xA && codePoint != 0xD
                    && !((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                    && !((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                    && !((codePoint >= 0x10000) && (codePoint <= 0x10FFFF))) {
                isCorrect = false;
                break;
            }
        }
        if (!isCorrect) {
            ToastUtils.showToast("编辑内容不能含有非法字符");
        } else {
            String newStanza = replaceStanzaBody(collection.getStanza(), newContent);
            // The empty string is replaceStanzaBody's failure signal, and then nothing is written.
            if (newStanza.isEmpty()) {
                ToastUtils.showShortToast("更新失败");
                return;
            }
            // The in-memory record takes the new stanza before the database write, and the write
            // then stores this object.
            collection.setStanza(newStanza);
            ThreadUtil.runOnThread("CollectionTextEditActivity-confirm", new Runnable() {
                
                @Override
                public void run() {
                    try {
                        // The change type is set on the object just before update, so the stored
                        // row carries it.
                        collection.setChangeType("2");
                        CollectionDao.getDao().update(collection);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                ToastUtils.showShortToast("更新失败");
                            }
                        });
                        // Returning here skips the success toast and the data manager update.
                        return;
                    }
                    
                    // Posted only when update succeeded.
                    handler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            ToastUtils.showShortToast("更新成功");
                            CollectionTextEditActivity.this.finish();
                        }
                    });
                    // This runs on the worker thread after the success runnable is queued, so it
                    // can finish before or after the screen closes.
                    CollectionDataManager.getInstance().updateRecord(collection.getRecordId(), collection.getStanza());
                }
            });
        }
    }
    
    @Override
    public void initCenterTv(TextView cTv) {
        cTv.setText("详情");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_text_edit);
        
        contentEdit = (EditText) findViewById(R.id.tv_convername);
        detailView = (TextView) findViewById(R.id.tv_detail);
        
        headView = (HeadView) findViewById(R.id.title_ref);
        headView.setHeadParams(5, this);
        headView.setOnHeadClick(this);
        
        Bundle bundle = this.getIntent().getExtras();
        String rid = bundle.getString(EXTRA_COLLECTION_ID);
        
        try {
            collection = CollectionDao.getDao().queryForId(rid);
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        
        if (collection == null) {
            finish();
        } else {
            // A stanza that does not parse into a message closes the screen, because there would
            // be no text to edit.
            MessageVO msg = CollectionDataManager.getInstance().parseMessage(collection.getStanza());
            if (msg == null) {
                finish();
                return;
            }
            collection.setMessage(msg);
            originContent = msg.getMsgContent();
            contentEdit.setText(originContent);
            // The cursor goes to the end of the text unless it is longer than 999 characters, in
            // which case it goes to the start. For example, 12 characters put it at 12, and 1000
            // put it at 0.
            contentEdit.setSelection(originContent.length() > 999 ? 0 : originContent.length());
        }
    }
    
}
