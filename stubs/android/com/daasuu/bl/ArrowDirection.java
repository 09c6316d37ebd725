// Stand-in for the bubble layout library's ArrowDirection: the side the bubble's arrow points to.
package com.daasuu.bl;

public enum ArrowDirection { LEFT, RIGHT }
