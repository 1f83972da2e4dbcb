/*
 * Read-only shape of the address reply: a link, a three-level area tree and the saved address. The
 * tree nests provinces, which hold cities, which hold counties. Every node has an int base_areaid
 * and a name, and city and county nodes also carry a parentid.
 */
package com.pellevel.app.bean;

import java.util.List;

/**
 * Shipping address page: the area tree for the picker, the user's saved address and the goods picture link.
 */
public class AddressBean {

    private String link;
    private List<AreaMemberInfoBean> area;
    private UserInfo user_info;

    public String getLink() {
        return link;
    }

    public List<AreaMemberInfoBean> getArea() {
        return area;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public static class AreaMemberInfoBean {

        private int base_areaid;
        private String name;
        private List<CityMemberInfoBean> city;

        public int getBase_areaid() {
            return base_areaid;
        }

        public String getName() {
            return name;
        }

        public List<CityMemberInfoBean> getCity() {
            return city;
        }

        /**
         * Middle level of the tree. Its county list is the leaf level.
         */
        public static class CityMemberInfoBean {

            private int base_areaid;
            private String name;
            private int parentid;
            private List<CountyMemberInfoBean> county;

            public int getBase_areaid() {
                return base_areaid;
            }

            public String getName() {
                return name;
            }

            public int getParentid() {
                return parentid;
            }

            public List<CountyMemberInfoBean> getCounty() {
                return county;
            }

            /**
             * Leaf level: id, name and parentid, with no child list.
             */
            public static class CountyMemberInfoBean {

                private int base_areaid;
                private String name;
                private int parentid;

                public int getBase_areaid() {
                    return base_areaid;
                }

                public String getName() {
                    return name;
                }

                public int getParentid() {
                    return parentid;
                }
            }
        }
    }

    /**
     * Saved address. Province, city and county are strings here, while tree nodes identify areas
     * by int base_areaid, so matching the two has to go by name.
     */
    public static class UserInfo {

        private int id;
        private String user_name;
        private String user_phone;
        private String province;
        private String city;
        private String county;
        private String user_address;

        public int getId() {
            return id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getUser_address() {
            return user_address;
        }
    }
}
