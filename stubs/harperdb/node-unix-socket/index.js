// Stand-in for the node-unix-socket package, whose native build is not served for every platform.
// Without createReuseportFd, HarperDB binds its ports the plain way.
module.exports = {};
