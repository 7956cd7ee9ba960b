package com.syronix.bigdb.nongcaibao.bean;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PlanterInfoBeanTest {

    /** The planter home's answer: crops, each with logs whose data sets carry their photos. */
    @Test
    public void parsesNestedPlatformAnswer() {
        String json = "{\"plantList\":[{\"cropName\":\"水稻\",\"landName\":\"东一块\",\"inTemple\":1,\"cropId\":12,"
                + "\"dataList\":[{\"dataSet\":{\"bname\":\"施肥\",\"dataValue\":\"20kg\","
                + "\"imgList\":[{\"path\":\"a.jpg\",\"dataId\":\"d1\",\"index\":2}]}}]}]}";
        PlanterInfoBean bean = JSON.parseObject(json, PlanterInfoBean.class);
        PlanterInfoBean.PlantListBean crop = bean.getPlantList().get(0);
        assertEquals("水稻", crop.getCropName());
        assertEquals(1, crop.getInTemple());
        assertEquals(Integer.valueOf(12), crop.getCropId());
        PlanterInfoBean.PlantListBean.DataListBean.DataSetBean set = crop.getDataList().get(0).getDataSet();
        assertEquals("施肥", set.getBname());
        assertEquals(2, set.getImgList().get(0).getIndex());
        assertEquals("d1", set.getImgList().get(0).getDataId());
    }
}
