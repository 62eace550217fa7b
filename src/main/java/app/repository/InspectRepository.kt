package app.repository

/**
 * 数据仓库基本类
 */
open class InspectRepository<T>(
    val localDataSource: InspectLocalDataSource? = InspectLocalDataSource(),
    val remoteDataSource: RemoteDataSource<T>?
)
