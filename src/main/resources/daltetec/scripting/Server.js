function executeOnServer() {
}
