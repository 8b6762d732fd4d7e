/*
 * Reasons a crawl task stops, each with a Chinese message; setMsg changes that shared constant's
 * message everywhere.
 */
package org.welratec.core.bean;

public enum TaskExitEnum {
    noData("没有爬取到任何数据"), 
    taskQueueIsFull("任务已满"), 
    timeout("任务超时"), 
    maxPage("分页已到最大"); 

    private String msg;

    private TaskExitEnum(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
