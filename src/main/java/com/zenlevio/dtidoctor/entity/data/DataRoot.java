/*
 * A two-level wrapper: a list of DataRootEntity, each holding a list of UserEntity, with accessors
 * that pass the list references through without copying.
 */
package com.zenlevio.dtidoctor.entity.data;

import com.zenlevio.dtidoctor.entity.UserEntity;

import java.util.List;

public class DataRoot {
    private List<DataRootEntity> DataRoot;

    public void setDataRoot(List<DataRootEntity> DataRoot) {
        this.DataRoot = DataRoot;
    }

    public List<DataRootEntity> getDataRoot() {
        return this.DataRoot;
    }

    /**
     * This is a non-static inner class, so instances are created only through an existing
     * DataRoot, e.g. root.new DataRootEntity().
     */
    public class DataRootEntity {
        private List<UserEntity> User;

        public void setUser(List<UserEntity> User) {
            this.User = User;
        }

        public List<UserEntity> getUser() {
            return this.User;
        }

    }
}
