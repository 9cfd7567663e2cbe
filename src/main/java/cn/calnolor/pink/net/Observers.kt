/*
 * Two more names for NetworkObserver; both keep its type parameter.
 */
package cn.calnolor.pink.net

typealias ResponseObserver<T> = NetworkObserver<T>
typealias ApiObserver<T> = NetworkObserver<T>
