package com.syronix.bigdb.nongcaibao.adapter;

/**
 * 地块详情的列表适配器：FieldDescActivity 只声明了它，没有创建或填充
 */
public class FieldDescAdapter {
}
