package org.welratec.core.bean;

import java.io.Serializable;

/**
 * 退出条件: the task stops once the result holds count lists.
 */
public class ExitConditionBean implements Serializable{
    private static final long serialVersionUID = 1L;

    private int count;//采集数量上限

    public ExitConditionBean(){
    }

    public ExitConditionBean(int count){
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
