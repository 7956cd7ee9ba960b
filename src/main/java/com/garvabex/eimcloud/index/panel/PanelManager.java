/*
 * Keeps the home panel items in memory and fills them either from a JSON copy cached in UserConfig
 * or from a background sync with the server. syncFromServer sends the last saved version. When the
 * reply marks the panels as changed, parsePanels rebuilds the item list, and the sync then stores
 * the new version and the raw JSON so that loadFromCache can restore them on the next start.
 * parsePanels and SortComparator share one ordering rule: the panel with the lowest sort value is
 * the one used, and its items are ordered by their own sort values. A PanelUpdateEvent is posted
 * after each sync run that gets past the busy check.
 */
package com.garvabex.eimcloud.index.panel;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.UserConfig;
import com.garvabex.eimcloud.index.event.PanelUpdateEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 *  功能说明：应用面板的数据管理类。
 */
public class PanelManager {
    /***************应用面板版本**************************/
    public static final String PANELS_VERSION_KEY = "panelsversion";
    /***************应用面板内容**************************/
    public static final String PANELS_CONTENT_KEY = "panelscontent";

    /**
     * Created lazily by getInstance. reset clears it, so the next getInstance call builds a fresh
     * manager with an empty list.
     */
    static PanelManager instance;

    /**
     * Copied from the chosen panel's imgWidth and imgHeight. When there is no panel or the panel
     * has no items, imageHeight is forced to 0 but imageWidth keeps its previous value.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * parsePanels and loadFromCache refill this same list in place, so callers holding the list
     * from getPanelItems see the new contents rather than a new object.
     */
    private List<PanelItem> panelItems = new ArrayList<PanelItem>();
    /**
     * Time of the last sync that parsed successfully. It is 0 until then.
     */
    private long lastSyncTime;
    /**
     * Set under the lock in startSync and cleared by the sync thread when it finishes. It is
     * volatile so the next caller sees the cleared value.
     */
    private volatile boolean syncing = false;
    /**************数据是否已加载**************************/
    boolean loaded = false;
    /**
     * One comparator orders both the raw JSON panels and the PanelItem list.
     */
    SortComparator sortComparator = new SortComparator();

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Returns the live list, not a copy, so its contents change whenever a sync or cache load
     * runs.
     */
    public List<PanelItem> getPanelItems() {
        return panelItems;
    }

    /**
     * 
     * 功能说明：是否需要刷新，规则：1.30分钟检查一次 2.版本比对：如果版本是从0开始，说明是首次加载，需要检查。
     */
    public boolean shouldRefresh() {
        // 1800000 ms is 30 minutes. Example: with lastSyncTime still 0, the difference is the
        // whole current epoch time, far above 1800000, so a new instance always reports that a
        // refresh is due.
        return (System.currentTimeMillis() - lastSyncTime > 1800000)
                || "0".equals(UserConfig.getString(PANELS_VERSION_KEY, "0"));
    }

    public void reset() {
        // Only drops the static reference; a caller still holding this object keeps its items and
        // flags.
        instance = null;
    }

    public static PanelManager getInstance() {
        if (instance == null) {
            instance = new PanelManager();
        }
        return instance;
    }

    /**
     * Test-and-set under the lock: only one caller gets true until syncing is cleared, and any
     * other sync thread then does nothing at all.
     */
    private synchronized boolean startSync() {
        if (syncing) {
            return false;
        }
        syncing = true;
        return true;
    }

    public void syncFromServer() {
        // The network call and parsing run on a new thread, off the caller's thread.
        new Thread() {
            @Override
            public void run() {
                if (startSync()) {
                    try {
                        // The stored version goes into the query string; "0" is sent when no
                        // version has been saved yet.
                        String version = UserConfig.getString(PANELS_VERSION_KEY, "0");
                        String result = RestRequest
                                .get(EimCloud.getRequestUrl("/api/home/sync?ver=" + version));
                        // 解析返回值
                        if (result != null) {
                            JSONObject retObject = new JSONObject(result);
                            // Only a reply with state 0 and a data object is used. Anything else
                            // leaves the current items, version and cache untouched.
                            if (retObject.getInt("state") == 0) {
                                if (retObject.has("data")) {
                                    JSONObject dataObject = retObject.getJSONObject("data");
                                    int newver = dataObject.getInt("ver");
                                    boolean isChange = dataObject.getBoolean("isChange");
                                    if (isChange && dataObject.has("panels")) {
                                        JSONArray panels = dataObject.getJSONArray("panels");
                                        // 把服务器返回的新的应用面板展示在界面上
                                        boolean isSuc = parsePanels(panels);
                                        // Version and cache are written only after a successful
                                        // parse, so a payload that fails to parse is not persisted
                                        // and the old version is sent again next time.
                                        if (isSuc) {
                                            lastSyncTime = System.currentTimeMillis();
                                            // 保存版本信息
                                            UserConfig.setString(PANELS_VERSION_KEY,
                                                    Integer.toString(newver));

                                            // 保存缓存内容
                                            UserConfig.setString(PANELS_CONTENT_KEY,
                                                    panels.toString());

                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // JSON and network exceptions are caught here so that the busy flag below
                        // is still cleared.
                        ex.printStackTrace();
                    }

                    // Cleared before the event is sent, so a listener reacting to the event can
                    // start a new sync.
                    syncing = false;

                    // 通知界面刷新
                    EimCloud.getEventCenter().send2EventBus(new PanelUpdateEvent());
                }
            }
        }.start();
    }

    /**
     * 
     * 功能说明：从缓存中加载应用面板内容，重启app时会调用此方法
     */
    public void loadFromCache() {
        // loaded becomes true only when a cached string exists and the JSONArray constructor
        // accepts it. Otherwise a later call tries again.
        if (!loaded) {
            String panelsContent = UserConfig.getString(PANELS_CONTENT_KEY, null);
            // The list is emptied even when no cache exists, which leaves the manager with no
            // items.
            panelItems.clear();
            if (panelsContent != null) {
                try {
                    JSONArray panels = new JSONArray(panelsContent);
                    parsePanels(panels);
                    loaded = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true for an empty array, with the items cleared and imageHeight set to 0. Returns
     * false only when a lookup or cast throws; any items added before that failure stay in the
     * list.
     */
    boolean parsePanels(JSONArray panels) {
        boolean parsed = false;
        try {
            panelItems.clear();
            imageHeight = 0;

            if (panels.length() > 0) {
                //排序
                ArrayList<JSONObject> panelsList = new ArrayList<JSONObject>();
                for (int i = 0; i < panels.length(); i++) {
                    panelsList.add((JSONObject) panels.get(i));
                }
                // The sort decides which panel is read, because only the first one after sorting
                // is used. Example: panels with sort 3, 1 and 2 select the panel with sort 1.
                Collections.sort(panelsList, sortComparator);

                //解析数据
                JSONObject panelObject = panelsList.get(0);
                JSONArray items = panelObject.getJSONArray("items");
                imageWidth = panelObject.getInt("imgWidth");
                imageHeight = panelObject.getInt("imgHeight");
                if (items.length() == 0) {
                    imageHeight = 0;
                }
                for (int i = 0; i < items.length(); i++) {
                    JSONObject obj = items.getJSONObject(i);
                    // 创建PanelItem数据模型
                    PanelItem itemData = new PanelItem();
                    // Every key is read with getString or getInt, so an item missing any of these
                    // keys throws and ends the whole parse.
                    itemData.setAndroidContent(obj.getString("androidContent"));
                    itemData.setCode(obj.getString("code"));
                    itemData.setAvatarId(obj.getString("eventType"));
                    itemData.setImgUrl(obj.getString("imgUrl"));
                    itemData.setIosContent(obj.getString("iosContent"));
                    itemData.setItemId(obj.getString("itemId"));
                    itemData.setName(obj.getString("name"));
                    itemData.setPanelId(obj.getString("panelId"));
                    itemData.setSort(obj.getInt("sort"));

                    //从图片地址中解析出id参数
                    if (itemData.getImgUrl() != null) {
                        // More than two parts means the URL must contain at least two '='
                        // characters. Example: "a?x=7&y=2" splits into "a?x", "7&y" and "2", and
                        // "7&y" is stored.
                        String[] sp = itemData.getImgUrl().split("=");
                        if (sp != null && sp.length > 2) {
                            itemData.setEventType(sp[1]);
                        }
                    }

                    //保存
                    this.panelItems.add(itemData);
                }

                //排序
                if (panelItems.size() > 0) {
                    // Items end up ordered by their own sort field, whatever their order in the
                    // JSON.
                    Collections.sort(panelItems, sortComparator);
                }
            }
            parsed = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            parsed = false;
        }

        return parsed;
    }

    /**
     * A non-static inner class, so each item needs an enclosing PanelManager. parsePanels fills
     * its package-private fields through the setters.
     */
    public class PanelItem {
        String itemId;
        /**
         * 头像的名称
         */
        String name;
        /**
         * 唯一标识
         */
        String code;
        /**
         * 面板ID
         */
        String panelId;
        /**
         * 图片地址
         */
        String imgUrl;
        /**
         * getAvatarId and setAvatarId read and write the eventType field, while getEventType and
         * setEventType use avatarId. parsePanels stores the JSON eventType through setAvatarId and
         * the piece cut from imgUrl through setEventType.
         */
        String avatarId;
        String eventType;
        /**
         * Android内容
         */
        String androidContent;
        /**
         * IOS上面的内容
         */
        String iosContent;

        int sort;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getPanelId() {
            return panelId;
        }

        public void setPanelId(String panelId) {
            this.panelId = panelId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getAvatarId() {
            return eventType;
        }

        public void setAvatarId(String avatarId) {
            this.eventType = avatarId;
        }

        public String getAndroidContent() {
            return androidContent;
        }

        public void setAndroidContent(String androidContent) {
            this.androidContent = androidContent;
        }

        public String getIosContent() {
            return iosContent;
        }

        public void setIosContent(String iosContent) {
            this.iosContent = iosContent;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getEventType() {
            return avatarId;
        }

        public void setEventType(String eventType) {
            this.avatarId = eventType;
        }

    }

    /**
     * Orders PanelItems and JSONObjects by their integer sort value. Any pair where the cast or lookup fails
     * compares as equal.
     */
    class SortComparator implements Comparator<Object> {

        @Override
        public int compare(Object arg0, Object arg1) {
            int flag = 0;
            if (arg0 instanceof PanelItem && arg1 instanceof PanelItem) {
                // The difference gives the order: sorts 2 and 5 yield -3, which puts the first
                // item ahead.
                return ((PanelItem) arg0).getSort() - ((PanelItem) arg1).getSort();
            }
            try {

                JSONObject dt0 = (JSONObject) arg0;
                JSONObject dt1 = (JSONObject) arg1;
                // A ClassCastException for a non-JSONObject, or a JSONException for a missing or
                // non-numeric sort, falls into the empty catch and leaves flag at 0.
                flag = dt0.getInt("sort") - dt1.getInt("sort");
            } catch (Exception e) {
            }
            return flag;
        }
    }
}
