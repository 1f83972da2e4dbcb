/*
 * Gathers chat state in one read-only tree: a top-level status and avatar, a chat part with a
 * count and one page of history, and a tip with its own status, title and content. History rows
 * carry time, name, content, an official flag and an image address. Readers reach rows through
 * getChat, then getHistory, then getList, and any level can be null if it was not set.
 */
package com.pellevel.app.bean;

import java.util.List;

/**
 * Live chat: online count and one page of history, the info-shield tip and the user's info state.
 */
public class OnlineChatHistoryBean {

    private int status;
    private String avatar;
    private ChatMemberInfoBean chat;
    private TipInfoBean tip;

    public int getStatus() {
        return status;
    }

    public String getAvatar() {
        return avatar;
    }

    public ChatMemberInfoBean getChat() {
        return chat;
    }

    public TipInfoBean getTip() {
        return tip;
    }

    public static class ChatMemberInfoBean {

        /**
         * The count is kept as a string, not an int, so it is shown as given.
         */
        private String count;
        private HistoryMemberInfoBean history;

        public String getCount() {
            return count;
        }

        public HistoryMemberInfoBean getHistory() {
            return history;
        }

        public static class HistoryMemberInfoBean {

            private int current_page;
            private int last_page;
            private List<ListMemberInfoBean> list;

            public int getCurrent_page() {
                return current_page;
            }

            public int getLast_page() {
                return last_page;
            }

            public List<ListMemberInfoBean> getList() {
                return list;
            }

            public static class ListMemberInfoBean {

                private String create_time;
                private String name;
                private String content;
                /**
                 * The official flag is an int; unset, it reads as 0.
                 */
                private int is_official;
                private String user_image;

                public String getCreate_time() {
                    return create_time;
                }

                public String getName() {
                    return name;
                }

                public String getContent() {
                    return content;
                }

                public int getIs_official() {
                    return is_official;
                }

                public String getUser_image() {
                    return user_image;
                }
            }
        }
    }

    public static class TipInfoBean {

        /**
         * This status is separate from the outer class's top-level status; the two are read
         * through different getters.
         */
        private int status;
        private String title;
        private String content;

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
