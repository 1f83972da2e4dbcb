/*
 * Keeps one shared stack of book draft models for the screens. pushModel adds a model, peekModel
 * reads the top without removing it and returns null when empty, and popModel removes the top and
 * does nothing when empty.
 */
package com.pellevel.app.diy;

import com.pellevel.app.diy.bean.BookDIYModel;

import java.util.Stack;

public class BookDIYDraftManager {

    private static BookDIYDraftManager instance;

    /**
     * Created lazily on the first call.
     */
    public static BookDIYDraftManager getInstance() {
        if (instance == null) {
            synchronized (BookDIYDraftManager.class) {
                instance = new BookDIYDraftManager();
            }
        }
        return instance;
    }

    private Stack<BookDIYModel> modelStack;

    private BookDIYDraftManager() {
        modelStack = new Stack<>();
    }

    public void pushModel(BookDIYModel model) {
        modelStack.push(model);
    }

    public void popModel() {
        if (!modelStack.empty()) {
            modelStack.pop();
        }
    }

    public BookDIYModel peekModel() {
        if (!modelStack.empty()) {
            return modelStack.peek();
        }
        return null;
    }

}
