package com.syronix.bigdb.nongcaibao.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {
}
