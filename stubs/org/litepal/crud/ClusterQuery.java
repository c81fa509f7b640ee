// Stand-in for LitePal's query builder (org.litepal.crud.ClusterQuery): collects columns and conditions,
// DataSupport runs them. Not the real library.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    String[] columns;
    String[] conditions;

    /** conditions[0] is the where clause with ? placeholders, the rest are its values. */
    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, columns, conditions);
    }
}
