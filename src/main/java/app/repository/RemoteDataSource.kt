/*
 * Creates the API service for the given interface once, when constructed.
 */
package app.repository

import util.ApiClient

/**
 * 远程数据 基本类
 */
open class RemoteDataSource<T>(apiService: Class<T>) {

    val service: T = ApiClient.instance.createService(apiService)

}
