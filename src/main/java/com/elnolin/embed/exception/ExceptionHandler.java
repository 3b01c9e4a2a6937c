/*
 * Logs each handled throwable with its stack trace, hides the current progress box, and shows a
 * message. The message is chosen by walking the cause chain for a BizException. The display and
 * the progress box are set later through setters, so each is read once into a local and skipped
 * while null. Failures while hiding or displaying are caught and only logged.
 */
package com.elnolin.embed.exception;

import com.elnolin.eatery.orderdesk.common.ProgressBox;

/**
 * 全局异常处理: 记录到文件日志, 隐藏进度框, 并提示用户.
 */
public class ExceptionHandler implements IExceptionHandler {

    private static final String TITLE = "提示";

    private static final String SYSTEM_ERROR = "系统异常";

    private final FileLog fileLog;

    private volatile IMessageDisplay messageDisplay;

    private volatile ProgressBox progressBox;

    public ExceptionHandler(FileLog fileLog) {
        this.fileLog = fileLog;
    }

    /**
     * 校验异常以提示框显示, 其他异常以警告框显示. 本方法不抛出异常.
     */
    @Override
    public void handlerException(Throwable e) {
        // Logged before the try, so the error is recorded even if the UI part fails.
        fileLog.e(e.getClass().getName() + ": " + e.getMessage(), e);
        try {
            ProgressBox box = progressBox;
            if (box != null) {
                box.hide();
            }
            IMessageDisplay display = messageDisplay;
            if (display != null) {
                BizException bizException = findBizException(e);
                // instanceof is false for null, so this branch needs a match. A validation error
                // gets the plain prompt, without a level.
                if (bizException instanceof BizValidateException) {
                    display.showMessage(TITLE, bizException.getMessage());
                } else if (bizException != null) {
                    // Other business errors show their own message at level 1, which is the
                    // warning level.
                    display.showMessage(TITLE, bizException.getMessage(), (short) 1);
                } else {
                    // An exception without a message, such as a bare NullPointerException, shows
                    // its simple class name instead of "null".
                    String detail = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
                    display.showMessage(TITLE, SYSTEM_ERROR + ": " + detail, (short) 1);
                }
            }
        } catch (Throwable t) {
            // 提示失败(如界面已关闭)只记录日志
            fileLog.e("show exception message failed", t);
        }
    }

    /**
     * 异常或其原因中的业务异常, 没有时返回null.
     */
    private BizException findBizException(Throwable e) {
        Throwable t = e;
        // Stops at the outermost BizException. A RuntimeException wrapping a BizValidateException
        // shows the validation message as a prompt.
        while (t != null) {
            if (t instanceof BizException) {
                return (BizException) t;
            }
            t = t.getCause();
        }
        return null;
    }

    public void setMessageDisplay(IMessageDisplay messageDisplay) {
        this.messageDisplay = messageDisplay;
    }

    public void setProgressBox(ProgressBox progressBox) {
        this.progressBox = progressBox;
    }
}
