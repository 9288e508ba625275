package com.calnoro.personalbridge.ui;

// Window width size class.
public enum WidthClass {
    /**
     * Ordered narrowest to widest, so ordinal order matches width order.
     */
    Compact,
    Medium,
    Expanded
}
