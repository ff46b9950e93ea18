// The app's backend on this machine: the real Parse Server from npm on PostgreSQL, with the media
// folder (gallery JSON, covers, thumbnails and images) served at /media beside /parse.
const path = require('path');
const express = require('express');
const { ParseServer } = require('parse-server');

const port = process.env.GSM_PORT || 1337;

async function main() {
  const parse = new ParseServer({
    databaseURI: process.env.GSM_DATABASE_URI,
    appId: 'getsportmedia',
    clientKey: 'getsportmedia-client',
    masterKey: process.env.GSM_MASTER_KEY || 'getsportmedia-master',
    serverURL: `http://localhost:${port}/parse`,
  });
  await parse.start();
  const app = express();
  app.use('/parse', parse.app);
  app.use('/media', express.static(path.join(__dirname, 'media')));
  app.listen(port, () => console.log(`backend on port ${port}`));
}

main().catch((error) => {
  console.error(error);
  process.exit(1);
});
