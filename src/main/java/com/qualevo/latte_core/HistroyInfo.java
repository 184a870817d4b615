/*
 * Holds one row of the HISTROY_INFO table as HistroyInfoDao reads and writes it; id stays null
 * until the row is inserted, and then updateKeyAfterInsert fills in the row id.
 */
package com.qualevo.latte_core;

/**
 * One search-history entry, stored by greenDAO.
 */
public class HistroyInfo {

    private Long id;
    private String histroyName;

    public HistroyInfo() {
    }

    public HistroyInfo(Long id, String histroyName) {
        this.id = id;
        this.histroyName = histroyName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHistroyName() {
        return histroyName;
    }

    public void setHistroyName(String histroyName) {
        this.histroyName = histroyName;
    }
}
