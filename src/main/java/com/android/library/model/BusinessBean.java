package com.android.library.model;

import java.io.Serializable;

/**
 * 业务实体的基类
 */
public class BusinessBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
