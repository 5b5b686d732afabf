package app.vpn.ui

// Text-field change handler bound to the view model: variant 0 edits the email,
// variant 1 the password; either edit clears the pending error message.
class InputEventHandler(private val variant: Int, private val viewModel: MainViewModel) : (String) -> Unit {
    override fun invoke(value: String) {
        val uiState = viewModel.uiState
        // Variants other than 0 and 1 leave the state untouched.
        when (variant) {
            // copy keeps every other field, and the whole state is replaced in one assignment.
            0 -> uiState.value = uiState.value.copy(error = null, email = value)
            1 -> uiState.value = uiState.value.copy(error = null, password = value)
        }
    }
}
