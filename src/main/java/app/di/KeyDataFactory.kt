package app.di

import androidx.lifecycle.MutableLiveData
import com.assaabloy.mobilekeys.api.MobileKey
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object KeyDataFactory {

    /**
     * Each call constructs a fresh MutableLiveData around an empty list.
     */
    fun create(scope: Scope, params: ParametersHolder): MutableLiveData<List<MobileKey>> {
        return MutableLiveData(emptyList())
    }

}
