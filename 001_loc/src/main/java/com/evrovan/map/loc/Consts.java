/*
 * Package-wide mutable settings read by the rest of the locator: the collector directory, the
 * result cache lifetime, the collection switch, and logging and server options.
 */
package com.evrovan.map.loc;

/**
 *Consts 里是用于配置内部行为的常量，请不要轻易改变，建议在发布版本之前再改
 *这里的静态成员均为包访问权限。
 */
class Consts {
    /**
     * DataCollector builds its directory File from this value when it is constructed, so later
     * changes only reach collectors created afterwards.
     */
    static String fileDirPath="/sdcard/data/lc/";//生成的碎片文件的文件夹，值请以"/"结尾
    static long cacheExpire=500;//后台定位的时候，结果缓存多久
    static boolean noc=false; // 不使用碎片，默认不禁用。设置为true则不产生碎片
    static boolean adjustFlag=false; // 精度修正的开关,默认false
    static String extra=null;  //附加字段
    static int logLevel=4;//日志级别
    static boolean enableUpDebug = false; // 是否开启碎片的调试请求
    static boolean enableSdcardLog = false; // 是否开启打印到sd卡
    static String serverUrl="http://location-server.example/location"; // 服务器url
    static String collectUrl="http://pb.example/pv.gif?uigs_productid=map_location_collector"; // 碎片上报url
    static boolean monitorWifiChange=false; //是否监听wifi开启/关闭的变化
}
