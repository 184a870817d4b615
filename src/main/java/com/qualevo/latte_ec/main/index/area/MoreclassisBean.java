/*
 * Plain data holder for a two-level list, each industry carrying its own list of work classes,
 * with only getters and setters so that a caller or a JSON mapper can fill it and read it back.
 * Nothing here builds, checks or filters the lists, so each one stays null until its setter is
 * called.
 */
package com.qualevo.latte_ec.main.index.area;

import java.util.List;

/**
 * The work classes by industry: resultdata[]{industryname, workclasslist[]{id, name, checked}}.
 * checked marks the class picked in the chooser.
 */
public class MoreclassisBean {

    /**
     * The outer list, held as given and null on a new instance.
     */
    private List<ResultdataBean> resultdata;

    public List<ResultdataBean> getResultdata() {
        return resultdata;
    }

    public void setResultdata(List<ResultdataBean> resultdata) {
        this.resultdata = resultdata;
    }

    public static class ResultdataBean {

        private String industryname;
        private List<WorkclasslistBean> workclasslist;

        public String getIndustryname() {
            return industryname;
        }

        public void setIndustryname(String industryname) {
            this.industryname = industryname;
        }

        public List<WorkclasslistBean> getWorkclasslist() {
            return workclasslist;
        }

        public void setWorkclasslist(List<WorkclasslistBean> workclasslist) {
            this.workclasslist = workclasslist;
        }

        public static class WorkclasslistBean {

            private String id;
            private String name;
            /**
             * False on every new instance, so a class counts as unpicked until set; nothing here
             * stops several classes from being checked at once.
             */
            private boolean checked;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
