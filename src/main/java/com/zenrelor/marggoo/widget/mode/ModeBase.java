/*
 * A serializable base with one protected name field that subclasses can set directly.
 */
package com.zenrelor.marggoo.widget.mode;

import java.io.Serializable;

/**
 * A saved mode; the lists show and match modes by name.
 */
public class ModeBase implements Serializable {

    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
