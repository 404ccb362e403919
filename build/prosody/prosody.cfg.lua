-- The chat server for the app and its tests (build/prosody.sh starts it): c2s on 127.0.0.1:5222
-- only, no TLS, plain SASL allowed (Smack 3.2.1 has neither SCRAM nor a certificate here).
-- Accounts are made with prosodyctl register (build/prosody.sh register USER PASSWORD).
local dir = "/tmp/galverel-prosody"
data_path = dir.."/data"
pidfile = dir.."/prosody.pid"
log = { info = dir.."/prosody.log" }
run_as_root = true
certificates = dir
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "disco", "ping", "posix", "offline" }
modules_disabled = { "s2s" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
allow_registration = false

-- The XMPP domain is the server address that the backend's system config (getsysconfig) gives.
VirtualHost "127.0.0.1"
