/*
 * An empty public class with no fields and no methods, only the default constructor.
 */
package com.torsazo.zhu.bean;

public class shopbean {
}
