/*
 * Keeps one BindListener per ActionType in a lazily created, process-wide map. register keeps the
 * first listener given for a key and ignores later ones until removeListener clears that key.
 */
package com.belrevex.oversea

import com.belrevex.oversea.listener.BindListener

object GlobalCfg {

  private val mMap: HashMap<ActionType, BindListener>  by lazy {
       HashMap<ActionType, BindListener>()
  }

    enum class ActionType{
     BIND,
     BIND_ACCOUNT_ID
 }

    fun register(key:ActionType, listener: BindListener){
        if(!mMap.containsKey(key)){
            mMap[key] = listener
        }
    }

    fun getListener(key: ActionType): BindListener? = mMap.get(key)

    fun removeListener(key: ActionType){
        if(mMap.containsKey(key)){
            mMap.remove(key)
        }
    }
}
