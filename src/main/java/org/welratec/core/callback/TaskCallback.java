package org.welratec.core.callback;

/**
 * Returns E after normal completion, or after a failure is passed in.
 */
public interface TaskCallback<E> {
    /**
     * 任务完成后调用
     * @return  E
     * @throws Exception
     */
    public E complete() throws Exception;
    
    /**
     * 当发生异常时，将调用
     * @return
     * @throws Exception 
     */
    public E onException(Throwable e) throws Exception;
}
