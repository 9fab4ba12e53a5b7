/*
 * Checks the user lookups behind sign-in against the opened profile database.
 * IsCorrectUserPasswordUseCase gives Left NotFoundByUsername for an unknown user name, and Right
 * true or false for a known one depending on the password. A user inserted through UsersRepository
 * is read back through GetUsersUseCase and carried into the password check by the Either's map,
 * rightOrNull and flatMap.
 */
package com.galnodex.datamobilex.domain.interactors.signIn

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.AppProfilesManager
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.domain.entities.UserEntity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The sign-in lookups: a missing user is a Left with its failure, a saved one flows through the Either chain. */
@RunWith(RobolectricTestRunner::class)
class SignInUserLookupTest {

    /**
     * Ends the global Koin context after each test.
     */
    @After fun stopApp() = stopKoin()

    @Test
    fun missingUserIsLeftAndSavedUserFlowsThroughTheChain() = runBlocking {
        val koin = GlobalContext.get()
        // The database must be open before any lookup.
        koin.get<AppDatabaseSource>().open(koin.get<AppProfilesManager>().getActiveProfile())
        val checkPassword = koin.get<IsCorrectUserPasswordUseCase>()
        // Nobody was never inserted, so the check fails on the lookup, before the empty password
        // is compared.
        assertEquals(
            Either.Left(Failure.MainFailure.Dictionary.Users.NotFoundByUsername("Nobody")),
            checkPassword.run(IsCorrectUserPasswordUseCase.Params("Nobody", ""))
        )

        koin.get<UsersRepository>().insert(UserEntity(id = "7", userName = "Storekeeper", login = "sk", password = "1234", isAdmin = false))
        // map leaves a Left as it is; single throws if no user has id 7 or more than one does.
        val saved = koin.get<GetUsersUseCase>().run(GetUsersUseCase.Params).map { users -> users.single { it.id == "7" } }
        assertEquals("sk", saved.rightOrNull()?.login)
        // flatMap runs the check only on a Right, so a failed lookup would come out as that Left.
        assertEquals(Either.Right(true), saved.flatMap { checkPassword.run(IsCorrectUserPasswordUseCase.Params(it.userName, "1234")) })
        // A wrong password for a known user gives Right(false), not a Left.
        assertEquals(Either.Right(false), checkPassword.run(IsCorrectUserPasswordUseCase.Params("Storekeeper", "0000")))
    }
}
