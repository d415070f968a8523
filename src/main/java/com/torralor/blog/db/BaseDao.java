package com.torralor.blog.db;

/**
 * 基本接口
 */
public interface BaseDao {

}
