function getBranchName(batch, step, state) {
}
