package unnamed

typealias ResponseObserver<T> = cn.calnolor.pink.net.NetworkObserver<T>
typealias ApiObserver<T> = cn.calnolor.pink.net.NetworkObserver<T>
