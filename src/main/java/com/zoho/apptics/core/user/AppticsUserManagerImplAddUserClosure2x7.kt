package com.zoho.apptics.core.user

import com.zoho.apptics.core.AppticsDB

/**
 * Inserts a new user, records its row id on the manager, then marks userId as current and returns
 * the DAO.
 */
internal class AppticsUserManagerImplAddUserClosure2x7(
    private val newUserInfo: AppticsUserInfo,
    private val appticsUserManagerImpl: AppticsUserManagerImpl,
    private val userId: String
) : suspend (AppticsDB) -> UserDao {

    override suspend fun invoke(db: AppticsDB): UserDao =
        db.getUserDao().apply {
            // A positive result is the new row id; remember it as the current user's row.
            insert(newUserInfo).apply {
                // A zero or negative insert result leaves currentUserRowId unchanged; the
                // current-user switch below still runs.
                if (this > 0) {
                    appticsUserManagerImpl.currentUserRowId.set(this.toInt())
                }
            }
            updateCurrentUserState(userId)
        }
}
