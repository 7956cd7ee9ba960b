package com.syronix.bigdb.nongcaibao.adapter;

import java.io.Serializable;

public class RetailstoresBean implements Serializable {
}
