/*
 * Declares storage for one cached ad bean type: lookup by unitId or by two keys, save under two
 * keys, and delete by those keys with a Boolean result.
 */
package com.td.core.base.load

import com.td.common.iso.BaseDao
import com.td.common.iso.IsoDatabase
import com.td.core.base.bean.BaseAdBean

abstract class LoadDao<Bean : BaseAdBean>(
    db: IsoDatabase
) : BaseDao(db) {
    abstract fun findBean(unitId: String): Bean?
    abstract fun findBeanByKeys(abKey1: String, abKey2: String): Bean?
    abstract fun saveBean(bean: Bean, abKey1: String, abKey2: String)
    abstract fun deleteBean(abKey1: String, abKey2: String): Boolean
}
