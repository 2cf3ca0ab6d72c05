/*
 * Function object that maps a UserInfo to its id, returned as an untyped key.
 */
package com.dratezo.tts.ui.admin

import com.dratezo.tts.data.model.UserInfo

private object UserIdKey : (UserInfo) -> Any {
    override fun invoke(user: UserInfo): Any = user.id
}
