package credential

/** The start-up view model as MainActivity and SplashFragment name it: one class, one instance per activity. */
typealias MainViewModel = app.credential.EnrollmentViewModel

typealias SplashViewModel = app.credential.EnrollmentViewModel
